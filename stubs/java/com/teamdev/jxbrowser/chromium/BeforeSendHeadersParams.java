/*
 * Stand-in for the embedded Chromium browser library (not served by any registry we reach): a
 * request whose headers are about to be sent; the delegate may change them.
 */
package com.teamdev.jxbrowser.chromium;

public class BeforeSendHeadersParams extends RequestParams {
    private final HttpHeadersEx headers;

    BeforeSendHeadersParams(long requestId, String url, String method, HttpHeadersEx headers) {
        super(requestId, url, method);
        this.headers = headers;
    }

    public HttpHeadersEx getHeadersEx() {
        return headers;
    }
}
