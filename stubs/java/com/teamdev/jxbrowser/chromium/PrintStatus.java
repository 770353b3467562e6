/*
 * Stand-in for the embedded Chromium browser library (not served by any registry we reach): the
 * answer of a print handler. The stand-in runs no script, so nothing ever asks to print.
 */
package com.teamdev.jxbrowser.chromium;

public enum PrintStatus {
    CANCEL
}
