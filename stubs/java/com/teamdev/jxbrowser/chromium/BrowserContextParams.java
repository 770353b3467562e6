/*
 * Stand-in for the embedded Chromium browser library (not served by any registry we reach): where
 * a browser context keeps its data, and the proxy its requests go through.
 */
package com.teamdev.jxbrowser.chromium;

public class BrowserContextParams {
    private final String storageDirectory;
    private CustomProxyConfig proxyConfig;

    public BrowserContextParams(String storageDirectory) {
        this.storageDirectory = storageDirectory;
    }

    public void setProxyConfig(CustomProxyConfig proxyConfig) {
        this.proxyConfig = proxyConfig;
    }

    CustomProxyConfig getProxyConfig() {
        return proxyConfig;
    }
}
