/*
 * Stand-in for the embedded Chromium browser library (not served by any registry we reach): shows
 * the browser of a popup window.
 */
package com.teamdev.jxbrowser.chromium;

import java.awt.Rectangle;

public interface PopupContainer {
    void insertBrowser(Browser browser, Rectangle initialBounds);
}
