/*
 * Stand-in for the embedded Chromium browser library (not served by any registry we reach): a
 * frame has finished loading, with the URL it ended at.
 */
package com.teamdev.jxbrowser.chromium.events;

public class FinishLoadingEvent {
    private final boolean mainFrame;
    private final String validatedUrl;

    public FinishLoadingEvent(boolean mainFrame, String validatedUrl) {
        this.mainFrame = mainFrame;
        this.validatedUrl = validatedUrl;
    }

    public boolean isMainFrame() {
        return mainFrame;
    }

    public String getValidatedURL() {
        return validatedUrl;
    }

    @Override
    public String toString() {
        return "FinishLoadingEvent[mainFrame=" + mainFrame + ", validatedURL=" + validatedUrl + "]";
    }
}
