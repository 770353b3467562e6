/*
 * Stand-in for the embedded Chromium browser library (not served by any registry we reach): the
 * kind of browser to create. The stand-in draws nothing, so the kind only names what the caller
 * asked for.
 */
package com.teamdev.jxbrowser.chromium;

public enum BrowserType {
    LIGHTWEIGHT
}
