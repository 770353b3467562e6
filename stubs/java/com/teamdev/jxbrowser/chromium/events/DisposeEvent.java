/*
 * Stand-in for the embedded Chromium browser library (not served by any registry we reach): a
 * browser has been disposed.
 */
package com.teamdev.jxbrowser.chromium.events;

import com.teamdev.jxbrowser.chromium.Browser;

public class DisposeEvent {
    private final Browser browser;

    public DisposeEvent(Browser browser) {
        this.browser = browser;
    }

    public Browser getBrowser() {
        return browser;
    }
}
