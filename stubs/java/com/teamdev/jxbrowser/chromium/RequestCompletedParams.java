/*
 * Stand-in for the embedded Chromium browser library (not served by any registry we reach): a
 * request that has ended, with its response code (-1 when no response came) and its network error.
 */
package com.teamdev.jxbrowser.chromium;

import com.teamdev.jxbrowser.chromium.events.NetError;

public class RequestCompletedParams extends RequestParams {
    public enum Status {
        SUCCESS,
        FAILED
    }

    private final int responseCode;
    private final NetError errorCode;

    RequestCompletedParams(long requestId, String url, String method, int responseCode, NetError errorCode) {
        super(requestId, url, method);
        this.responseCode = responseCode;
        this.errorCode = errorCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public Status getStatus() {
        return errorCode == NetError.OK ? Status.SUCCESS : Status.FAILED;
    }

    public NetError getErrorCode() {
        return errorCode;
    }
}
