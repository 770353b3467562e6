/*
 * Stand-in for the embedded Chromium browser library (not served by any registry we reach): the
 * details of a popup a page opens. The stand-in runs no script, so it opens no popups.
 */
package com.teamdev.jxbrowser.chromium;

public class PopupParams {
}
