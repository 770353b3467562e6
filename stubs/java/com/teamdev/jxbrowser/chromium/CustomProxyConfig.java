/*
 * Stand-in for the embedded Chromium browser library (not served by any registry we reach): a
 * proxy given by its rules, such as "http=host:port;https=host:port;".
 */
package com.teamdev.jxbrowser.chromium;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomProxyConfig {
    private final String proxyRules;

    public CustomProxyConfig(String proxyRules) {
        this.proxyRules = proxyRules;
    }

    /**
     * Each scheme named in the rules goes through its proxy; other schemes go direct.
     */
    ProxySelector toProxySelector() {
        Map<String, Proxy> proxies = new HashMap<>();
        for (String rule : proxyRules.split(";")) {
            String[] schemeAndServer = rule.trim().split("=", 2);
            // A rule without a scheme is skipped in this stub; Chromium uses such a rule for every
            // scheme.
            if (schemeAndServer.length == 2) {
                String server = schemeAndServer[1];
                int colon = server.lastIndexOf(':');
                proxies.put(schemeAndServer[0].toLowerCase(), new Proxy(Proxy.Type.HTTP,
                        InetSocketAddress.createUnresolved(server.substring(0, colon), Integer.parseInt(server.substring(colon + 1)))));
            }
        }
        return new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(proxies.getOrDefault(uri.getScheme().toLowerCase(), Proxy.NO_PROXY));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        };
    }

    @Override
    public String toString() {
        return proxyRules;
    }
}
