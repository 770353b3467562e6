/*
 * Stand-in for the embedded Chromium browser library (not served by any registry we reach): hears
 * when a browser is disposed.
 */
package com.teamdev.jxbrowser.chromium.events;

public interface DisposeListener {
    void onDisposed(DisposeEvent event);
}
