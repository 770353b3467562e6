/*
 * Stand-in for the embedded Chromium browser library (not served by any registry we reach): the
 * kind of a resource a page loads.
 */
package com.teamdev.jxbrowser.chromium;

public enum ResourceType {
    MAIN_FRAME,
    STYLESHEET,
    SCRIPT,
    IMAGE,
    FAVICON,
    MEDIA
}
