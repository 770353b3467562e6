/*
 * Stand-in for the embedded Chromium browser library (not served by any registry we reach): a
 * request whose headers have been sent.
 */
package com.teamdev.jxbrowser.chromium;

public class SendHeadersParams extends RequestParams {
    SendHeadersParams(long requestId, String url, String method) {
        super(requestId, url, method);
    }
}
