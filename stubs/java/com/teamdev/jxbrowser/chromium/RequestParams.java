/*
 * Stand-in for the embedded Chromium browser library (not served by any registry we reach): the
 * request a network delegate callback is about.
 */
package com.teamdev.jxbrowser.chromium;

public class RequestParams {
    private final long requestId;
    String url;
    private final String method;

    RequestParams(long requestId, String url, String method) {
        this.requestId = requestId;
        this.url = url;
        this.method = method;
    }

    public String getURL() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public long getRequestId() {
        return requestId;
    }
}
