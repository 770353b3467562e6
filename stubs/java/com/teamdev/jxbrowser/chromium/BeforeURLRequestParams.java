/*
 * Stand-in for the embedded Chromium browser library (not served by any registry we reach): a
 * request about to start; the delegate may send it to another URL.
 */
package com.teamdev.jxbrowser.chromium;

public class BeforeURLRequestParams extends RequestParams {
    BeforeURLRequestParams(long requestId, String url, String method) {
        super(requestId, url, method);
    }

    public void setURL(String url) {
        this.url = url;
    }
}
