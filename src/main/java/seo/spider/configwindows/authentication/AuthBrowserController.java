/*
 * Runs an embedded Chromium browser in which the user logs in to a site by hand, then collects the
 * resulting cookies for the crawler. The constructor sets the crawl user agent, routes network
 * traffic through AuthNetworkDelegate, empties the cookie store and opens popups through
 * AuthPopupHandler. Callers show the login dialog and collect cookies while the browser is still
 * alive. close has to come last, because it disposes the browser.
 */
package seo.spider.configwindows.authentication;

import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.BrowserPreferences;
import com.teamdev.jxbrowser.chromium.Cookie;
import com.teamdev.jxbrowser.chromium.javafx.BrowserView;

import java.net.MalformedURLException;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javafx.scene.control.ButtonType;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.AuthCookie;
import seo.spider.config.CrawlerMode;
import seo.spider.config.SpiderConfig;

import seo.spider.url.UrlProcessor;

import uk.co.mivotor.browser.JxBrowserLogs;
import uk.co.mivotor.utils.ui.javafx.dialogs.DialogHelpers;
import uk.co.mivotor.utils.ui.javafx.dialogs.InfoDialog;

class AuthBrowserController {
    private static final Logger log = LogManager.getLogger(AuthBrowserController.class);

    private final Window owner;
    private final Browser browser;
    private final Pane browserPane;
    private final int maxDepth;

    AuthBrowserController(Window owner, SpiderConfig config) {
        this.owner = owner;
        this.maxDepth = config.getCrawlConfig().getSearchDepthLimit();

        // Set before the browser is created, so its requests carry the crawler's configured user
        // agent.
        BrowserPreferences.setUserAgent(config.getPersistableState().mUserAgentConfig.getUserAgent());

        browser = JxBrowserLogs.createBrowser("authBrowser");
        browser.getContext().getNetworkService().setNetworkDelegate(new AuthNetworkDelegate(config));
        // Starts from an empty cookie store, so only cookies set during this login are collected.
        browser.getCookieStorage().deleteAll();

        browserPane = buildPane();
        browser.setPopupHandler(new AuthPopupHandler(this.owner));
    }

    Optional<ButtonType> showLoginDialog(String url) {
        log.info("Showing authentication browser for " + url);
        loadStartUrl(url);

        return InfoDialog.showAndWait(owner, "Browser", browserPane, DialogHelpers.Resizable.TRUE, ButtonType.OK);
    }

    void close() {
        browser.dispose();
    }

    List<AuthCookie> collectCookies() {
        log.info("Storing authentication cookies");

        // Each cookie becomes an AuthCookie that carries the page the browser is on, a URL built
        // from the cookie's own scheme, domain and path, and its Set-Cookie header text.
        List<AuthCookie> cookies = browser.getCookieStorage().getAllCookies().stream()
            .map(cookie -> new AuthCookie(browser.getURL(), cookieToUrl(cookie), CookieHeaders.toSetCookieHeader(cookie)))
            .collect(Collectors.toList());
        // The store is cleared after collection, so a second call finds no cookies.
        browser.getCookieStorage().deleteAll();

        log.info("Stored [" + cookies.size() + "] cookies");

        return cookies;
    }

    String getCurrentUrl() {
        return browser.getURL();
    }

    private void loadStartUrl(String url) {
        String startUrl = resolveStartUrl(url);
        // A null, empty or malformed URL leaves the browser blank instead of loading anything.
        if (startUrl != null) {
            browser.loadURL(startUrl);
        }
    }

    private Pane buildPane() {
        BorderPane root = new BorderPane();
        root.setCenter(new BrowserView(browser));
        root.setPrefSize(1024, 768);

        return root;
    }

    private String resolveStartUrl(String url) {
        String startUrl = null;

        // Sanitizes using the standard crawler mode and the configured depth limit; a
        // MalformedURLException is logged and yields null.
        if (url != null && !url.isEmpty()) {
            try {
                startUrl = UrlProcessor.sanitizeUrl(url, CrawlerMode.STANDARD, maxDepth);
            } catch (MalformedURLException e) {
                log.warn("MalformedURLException: " + e, e);
            }
        }

        return startUrl;
    }

    private static String cookieToUrl(Cookie cookie) {
        String scheme = cookie.isSecure() ? "https://" : "http://";
        String domain = cookie.getDomain().startsWith(".") ?
            cookie.getDomain().substring(1) :
            cookie.getDomain();

        return scheme + domain + cookie.getPath();
    }
}
