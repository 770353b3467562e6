/*
 * Stand-in for the embedded Chromium browser library (not served by any registry we reach): the
 * answer a dialog handler gives to a page dialog.
 */
package com.teamdev.jxbrowser.chromium;

public enum CloseStatus {
    OK,
    CANCEL
}
