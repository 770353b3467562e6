/*
 * Stand-in for the embedded Chromium browser library (not served by any registry we reach): a
 * server or proxy asking for credentials; the delegate fills them in.
 */
package com.teamdev.jxbrowser.chromium;

public class AuthRequiredParams extends RequestParams {
    private final String host;
    private final int port;
    private final String scheme;
    private final boolean proxy;
    private String username = "";
    private String password = "";

    AuthRequiredParams(long requestId, String url, String method, String host, int port, String scheme, boolean proxy) {
        super(requestId, url, method);
        this.host = host;
        this.port = port;
        this.scheme = scheme;
        this.proxy = proxy;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getScheme() {
        return scheme;
    }

    public boolean isProxy() {
        return proxy;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    String getUsername() {
        return username;
    }

    String getPassword() {
        return password;
    }

    @Override
    public String toString() {
        return "AuthRequiredParams[url=" + getURL() + ", host=" + host + ", port=" + port + ", scheme=" + scheme + ", proxy=" + proxy + "]";
    }
}
