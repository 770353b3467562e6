/*
 * Stand-in for the embedded Chromium browser library (not served by any registry we reach): hears
 * when a frame has finished or failed loading.
 */
package com.teamdev.jxbrowser.chromium.events;

public interface LoadListener {
    void onFinishLoadingFrame(FinishLoadingEvent event);

    void onFailLoadingFrame(FailLoadingEvent event);
}
