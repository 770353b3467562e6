/*
 * Stand-in for the embedded Chromium browser library (not served by any registry we reach): the
 * network errors a request or a frame load can end with, with the engine's codes.
 */
package com.teamdev.jxbrowser.chromium.events;

public enum NetError {
    OK(0),
    UNKNOWN(-1),
    FAILED(-2),
    ABORTED(-3),
    TIMED_OUT(-7),
    BLOCKED_BY_CLIENT(-20),
    CONNECTION_REFUSED(-102),
    NAME_NOT_RESOLVED(-105),
    SSL_PROTOCOL_ERROR(-107);

    private final int errorCode;

    NetError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
