/*
 * Stand-in for the embedded Chromium browser library (not served by any registry we reach): a
 * response whose body is about to arrive.
 */
package com.teamdev.jxbrowser.chromium;

public class ResponseStartedParams extends RequestParams {
    private final int responseCode;

    ResponseStartedParams(long requestId, String url, String method, int responseCode) {
        super(requestId, url, method);
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
