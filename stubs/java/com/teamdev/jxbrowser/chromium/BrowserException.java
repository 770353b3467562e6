/*
 * Stand-in for the embedded Chromium browser library (not served by any registry we reach): a
 * failure inside the browser.
 */
package com.teamdev.jxbrowser.chromium;

public class BrowserException extends RuntimeException {
    public BrowserException(String message) {
        super(message);
    }
}
