/*
 * Stand-in for the embedded Chromium browser library (not served by any registry we reach): a
 * redirect response that is about to be followed.
 */
package com.teamdev.jxbrowser.chromium;

public class BeforeRedirectParams extends RequestParams {
    private final String newUrl;
    private final int responseCode;

    BeforeRedirectParams(long requestId, String url, String method, String newUrl, int responseCode) {
        super(requestId, url, method);
        this.newUrl = newUrl;
        this.responseCode = responseCode;
    }

    public String getNewURL() {
        return newUrl;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
