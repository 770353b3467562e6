/*
 * Stand-in for the embedded Chromium browser library (not served by any registry we reach): the
 * status line and headers of a response.
 */
package com.teamdev.jxbrowser.chromium;

public class HeadersReceivedParams extends RequestParams {
    private final StatusLine statusLine;
    private final HttpHeadersEx headers;

    HeadersReceivedParams(long requestId, String url, String method, StatusLine statusLine, HttpHeadersEx headers) {
        super(requestId, url, method);
        this.statusLine = statusLine;
        this.headers = headers;
    }

    public StatusLine getStatusLine() {
        return statusLine;
    }

    public HttpHeadersEx getHeadersEx() {
        return headers;
    }
}
