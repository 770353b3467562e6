/*
 * Stand-in for the embedded Chromium browser library (not served by any registry we reach): a load
 * listener that ignores every event it does not override.
 */
package com.teamdev.jxbrowser.chromium.events;

public abstract class LoadAdapter implements LoadListener {
    @Override
    public void onFinishLoadingFrame(FinishLoadingEvent event) {
    }

    @Override
    public void onFailLoadingFrame(FailLoadingEvent event) {
    }
}
