/*
 * Stand-in for the embedded Chromium browser library (not served by any registry we reach): a
 * request about to send its headers to a proxy. The stand-in hands proxy connections to the JDK's
 * HTTP client, which does not report them, so it never sends this.
 */
package com.teamdev.jxbrowser.chromium;

public class BeforeSendProxyHeadersParams extends RequestParams {
    private final String proxyServerAddress;
    private final HttpHeadersEx headers;

    BeforeSendProxyHeadersParams(long requestId, String url, String method, String proxyServerAddress, HttpHeadersEx headers) {
        super(requestId, url, method);
        this.proxyServerAddress = proxyServerAddress;
        this.headers = headers;
    }

    public boolean didBypassProxy() {
        return false;
    }

    public boolean didUsePacScript() {
        return false;
    }

    public String getProxyType() {
        return "HTTP";
    }

    public String getProxyServerAddress() {
        return proxyServerAddress;
    }

    public HttpHeadersEx getHeadersEx() {
        return headers;
    }
}
