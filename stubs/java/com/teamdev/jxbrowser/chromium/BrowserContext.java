/*
 * Stand-in for the embedded Chromium browser library (not served by any registry we reach): what
 * the browsers made on it share: the network service their requests go through (with its proxy)
 * and the cookie storage.
 */
package com.teamdev.jxbrowser.chromium;

import java.net.http.HttpClient;
import java.time.Duration;

public class BrowserContext {
    private static BrowserContext defaultContext;

    private final NetworkService networkService;
    private final CookieStorage cookieStorage = new CookieStorage();

    /**
     * Redirects are not followed by the HTTP client, so that the network service reports each one.
     */
    public BrowserContext(BrowserContextParams params) {
        // Only HTTP/1.1 is spoken in this stub, whereas Chromium also uses HTTP/2.
        HttpClient.Builder client = HttpClient.newBuilder()
                .version(HttpClient.Version.HTTP_1_1)
                .followRedirects(HttpClient.Redirect.NEVER)
                .connectTimeout(Duration.ofSeconds(30));
        if (params.getProxyConfig() != null) {
            client.proxy(params.getProxyConfig().toProxySelector());
        }
        networkService = new NetworkService(client.build(), cookieStorage);
    }

    static synchronized BrowserContext defaultContext() {
        if (defaultContext == null) {
            defaultContext = new BrowserContext(new BrowserContextParams(System.getProperty("java.io.tmpdir")));
        }
        return defaultContext;
    }

    public NetworkService getNetworkService() {
        return networkService;
    }

    CookieStorage getCookieStorage() {
        return cookieStorage;
    }
}
