/*
 * Stand-in for the embedded Chromium browser library (not served by any registry we reach): asked
 * before each resource is loaded; a resource it refuses is not requested.
 */
package com.teamdev.jxbrowser.chromium;

public interface ResourceHandler {
    boolean canLoadResource(ResourceParams params);
}
