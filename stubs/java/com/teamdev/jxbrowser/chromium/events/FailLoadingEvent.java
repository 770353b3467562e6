/*
 * Stand-in for the embedded Chromium browser library (not served by any registry we reach): a
 * frame has failed to load, with the URL it failed at and the network error.
 */
package com.teamdev.jxbrowser.chromium.events;

public class FailLoadingEvent {
    private final boolean mainFrame;
    private final String validatedUrl;
    private final NetError errorCode;

    public FailLoadingEvent(boolean mainFrame, String validatedUrl, NetError errorCode) {
        this.mainFrame = mainFrame;
        this.validatedUrl = validatedUrl;
        this.errorCode = errorCode;
    }

    public boolean isMainFrame() {
        return mainFrame;
    }

    public String getValidatedURL() {
        return validatedUrl;
    }

    public NetError getErrorCode() {
        return errorCode;
    }

    /**
     * The error's name as the engine words it, such as ERR_CONNECTION_REFUSED.
     */
    public String getErrorDescription() {
        return "ERR_" + errorCode.name();
    }

    @Override
    public String toString() {
        return "FailLoadingEvent[mainFrame=" + mainFrame + ", validatedURL=" + validatedUrl + ", error=" + getErrorDescription() + "]";
    }
}
