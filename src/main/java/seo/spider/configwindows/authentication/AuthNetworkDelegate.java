/*
 * Hooks into the login browser's network layer. Every outgoing request gets the configured crawl
 * user agent, and HTTP or proxy authentication challenges are answered through
 * SpiderAuthenticator. Credentials the user supplies go to the browser and are also appended to
 * the standards-based auth config for that host, so the crawler can reuse them.
 */
package seo.spider.configwindows.authentication;

import com.teamdev.jxbrowser.chromium.AuthRequiredParams;
import com.teamdev.jxbrowser.chromium.BeforeSendHeadersParams;
import com.teamdev.jxbrowser.chromium.swing.DefaultNetworkDelegate;

import java.net.Authenticator;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.URL;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.authentication.SpiderAuthenticator;
import seo.spider.config.SpiderConfig;
import seo.spider.config.StandardsAuthData;

import uk.co.mivotor.browser.JxBrowserLogs;

class AuthNetworkDelegate extends DefaultNetworkDelegate {
    private static final Logger log = LogManager.getLogger(AuthNetworkDelegate.class);

    private final SpiderConfig config;

    AuthNetworkDelegate(SpiderConfig config) {
        this.config = config;
    }

    @Override
    public void onBeforeSendHeaders(BeforeSendHeadersParams params) {
        JxBrowserLogs.setHeader2(params, "User-Agent", config.getPersistableState().mUserAgentConfig.getUserAgent());
    }

    @Override
    public boolean onAuthRequired(AuthRequiredParams params) {
        // Returned unchanged: it stays true, and the challenge is cancelled, unless a non-empty
        // user name is obtained.
        boolean cancel = true;

        try {
            URL url = new URL(params.getURL());

            // Passes no address and an empty prompt, and marks the challenge as proxy or server
            // according to the browser's params.
            PasswordAuthentication credentials = SpiderAuthenticator.requestPasswordAuthentication(
                params.getHost(),
                null,
                params.getPort(),
                url.getProtocol(),
                "",
                params.getScheme(),
                url,
                params.isProxy() ? Authenticator.RequestorType.PROXY : Authenticator.RequestorType.SERVER
            );

            if (credentials != null && !credentials.getUserName().isEmpty()) {
                cancel = false;
                params.setUsername(credentials.getUserName());
                params.setPassword(new String(credentials.getPassword()));

                StandardsAuthData authData = new StandardsAuthData();
                authData.setUserName(credentials.getUserName());
                authData.setPassword(credentials.getPassword());
                authData.setHost(params.getHost());
                config.getAuthConfigs().getStandardsAuthConfig().addAuthData(authData);
            }
        } catch (MalformedURLException e) {
            // A URL that cannot be parsed is logged and leaves cancel true.
            log.error("Malformed URL Exception " + e, e);
        }

        return cancel;
    }
}
