/*
 * Stand-in for the embedded Chromium browser library (not served by any registry we reach):
 * answers the dialogs a page opens. The stand-in runs no script, so it never opens one and the
 * handler is only kept.
 */
package com.teamdev.jxbrowser.chromium;

public interface DialogHandler {
}
