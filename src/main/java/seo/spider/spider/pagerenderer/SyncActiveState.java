package seo.spider.spider.pagerenderer;

import com.teamdev.jxbrowser.chromium.AuthRequiredParams;
import com.teamdev.jxbrowser.chromium.BeforeSendHeadersParams;
import com.teamdev.jxbrowser.chromium.BeforeURLRequestParams;
import com.teamdev.jxbrowser.chromium.HeadersReceivedParams;
import com.teamdev.jxbrowser.chromium.ResourceParams;
import com.teamdev.jxbrowser.chromium.ResourceType;

import java.io.IOException;
import java.net.Authenticator;
import java.net.CookieHandler;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.authentication.SpiderAuthenticator;
import seo.spider.config.CustomHttpHeadersConfig;
import seo.spider.config.SpiderCrawlConfig;
import seo.spider.config.SpiderUserAgentConfig;
import seo.spider.net.HttpHeader;
import seo.spider.spider.CookieStorage;
import seo.spider.spider.UrlListFilter;
import seo.spider.url.UrlNormalizer;

import uk.co.mivotor.browser.JxBrowserLogs;
import uk.co.mivotor.utils.utils.BooleanWithReason;

/**
 * Implements {@link StateHandler} processing callbacks synchronously and supporting
 * both intercepting requests and manipulating headers.
 */

public class SyncActiveState extends BaseResourceHandler {
    /**
     * Shared by every instance of this state, so log lines carry the call prefix to tell renderers
     * apart.
     */
    private static final Logger logger = LogManager.getLogger(SyncActiveState.class);

    public SyncActiveState(RendererContext context) {
        super("PageRendererSyncActiveState", context);
    }

    @Override
    public boolean onAuthRequired(AuthRequiredParams authParams) {
        // A request is cancelled unless credentials with a non-empty user name are supplied.
        boolean shouldCancel = true;
        try {
            URL target = new URL(authParams.getURL());
            PasswordAuthentication authentication = SpiderAuthenticator.requestPasswordAuthentication(
                    authParams.getHost(),
                    null,
                    authParams.getPort(),
                    target.getProtocol(),
                    "",
                    authParams.getScheme(),
                    target,
                    authParams.isProxy() ? Authenticator.RequestorType.PROXY : Authenticator.RequestorType.SERVER
            );

            // No credentials, or an empty user name, means none are configured for this host, so the
            // request stays cancelled.
            if (authentication != null && !authentication.getUserName().isEmpty()) {
                shouldCancel = false;
                authParams.setUsername(authentication.getUserName());
                authParams.setPassword(new String(authentication.getPassword()));
            }

        } catch (MalformedURLException e) {
            // A malformed URL leaves shouldCancel true, so the auth challenge is cancelled.
            logger.error(logPrefix("onBeforeURLRequest"), e);
        }

        return shouldCancel;
    }

    @Override
    public BooleanWithReason canLoadResource(ResourceParams params) {
        // A null rewrite means the URL is refused; the checks below run in order and the first
        // failure gives the reason.
        String newUrl = context.rewriteUrl(params.getURL());
        BooleanWithReason reason = new BooleanWithReason(false);
            if (newUrl == null) {
                reason.setReason("Url re-write null");
            } else if (!isResourceTypeAllowed(params.getResourceType())) {
                reason.setReason("resource type blocked");
            } else if (logInvalidEvent(newUrl)) {
                reason.setReason("discounted");
            } else if (!context.isBaseUrl(newUrl) && !context.getUrlChecker().canLoadUrl(newUrl)) {
                reason.setReason("limits checker");
            } else if (!context.getLoader().loadUrl(newUrl)) {
                reason.setReason("robots.txt");
            } else if (context.getConfig().getCrawlConfig().isAllowBlobUrls() || !UrlNormalizer.isBlobUrl(newUrl)) {
                reason.setBoolean(true);
            } else {
                reason.setReason("blob: urls not allowed");    
            }

            return reason;
    }

    @Override
    public void onBeforeUrlRequest(BeforeURLRequestParams params) {
        // Falls back to the original URL when the rewriter returns null, so the request URL is
        // never set to null.
        String targetUrl = context.rewriteUrl(params.getURL());
        if (targetUrl == null) {
            targetUrl = params.getURL();
        }
        params.setURL(targetUrl);
    }

    @Override
    public void onBeforeSendHeaders(BeforeSendHeadersParams params) {
        applyHeaders(params);
    }

    @Override
    public void onHeadersReceived(HeadersReceivedParams params) {
        // Stores response cookies so that later requests pick them up in applyCookies.
        CookieStorage.storeCookies(params.getURL(), params.getHeadersEx().getHeaders());
    }

    private boolean isResourceTypeAllowed(ResourceType resourceType) {
        SpiderCrawlConfig crawl = context.getConfig().getCrawlConfig();

        boolean allowed = true;

        // Types with no matching crawl setting, such as documents, are always allowed.
        switch (resourceType) {
            case IMAGE:
            case FAVICON:
                allowed = crawl.isCheckImages();
                break;
            case SCRIPT:
                allowed = crawl.isCheckJavaScript();
                break;
            case STYLESHEET:
                allowed = crawl.isCheckCSS();
                break;
            case MEDIA:
                allowed = crawl.isCheckSWF();
                break;
            default:
                break;
        }

        return allowed;
    }

    /**
     * Returns true when the URL list filter drops the URL, which marks it "discounted".
     */
    private boolean logInvalidEvent(String newUrl) {
        final List<String> urls = new ArrayList<>();
        urls.add(newUrl);

        // The URL is discounted when the filter removes it from the list.
        UrlListFilter filter = new UrlListFilter(context.getSpiderSupport(), context.getConfig());
        filter.filterUrls(urls);
        return urls.isEmpty();
    }

    /**
     * Applies custom HTTP headers when these are first detected. This also applies the user-agent.
     * <p>
     * Note the desired behaviour is for the crawl to override the default HTTP headers. To achieve this we must
     * remove those headers form the list of headers (otherwise new ones are added, resulting in duplicates..)
     */
    private final void applyHeaders(BeforeSendHeadersParams params) {
        // Apply custom HTTP headers
        CustomHttpHeadersConfig customHttpHeaders = context.getConfig().getCustomHttpHeadersConfig();
        // Read once per request, so a changed user agent applies to the next request.
        SpiderUserAgentConfig mUserAgentConfig = context.getConfig().getPersistableState().mUserAgentConfig;

        // Only the first request, before any response headers arrive, starts from an empty header
        // set; later requests keep their defaults and have custom headers set over them.
        if (context.isAwaitingHeaders()) {
            // we haven't received default headers yet so we only want to apply custom headers
            // hence we note here that the default should be removed and just our headers are maintained
            params.getHeadersEx().removeAll();

            // apply any custom headers accepts (ignore any other defaults that will do)
            customHttpHeaders.getHeaders().stream()
            .filter(header -> isAcceptHeader(header))
            .forEach(header -> JxBrowserLogs.setHeader2(params, header.getName(), header.getValue()));
        }

        // set the user-agent
        JxBrowserLogs.setHeader2(params, "User-Agent", mUserAgentConfig.getUserAgent());

        // apply any remaining custom header
        customHttpHeaders.getHeaders().stream()
        .filter(header -> !isAcceptHeader(header))
        .forEach(header -> JxBrowserLogs.setHeader2(params, header.getName(), header.getValue()));

        // apply any cookies
        applyCookies(params);
    }

    /**
     * Header names are compared case-sensitively, so "accept" is treated as a normal custom
     * header.
     */
    private boolean isAcceptHeader(HttpHeader header) {
        return "Accept".equals(header.getName()) || "Accept-Encoding".equals(header.getName());
    }

    /**
     * Applies any cookies from the default cookie handler to the request.
     */
    private void applyCookies(BeforeSendHeadersParams params) {
        // With no default cookie handler installed, no Cookie header is added.
        CookieHandler currentCookieHandler = CookieHandler.getDefault();
        if (currentCookieHandler != null) {
            try {
                List<String> cookies = currentCookieHandler
                        .get(new URI(params.getURL()), params.getHeadersEx().getHeaders())
                        .get("Cookie");
                if (cookies != null && !cookies.isEmpty()) {
                    // Joins the cookie list into one header, e.g. ["a=1", "b=2"] becomes "a=1;
                    // b=2".
                    String cookieHeader = StringUtils.join(cookies, "; ");
                    // Replaces any Cookie header the browser already set, rather than adding a
                    // second one.
                    params.getHeadersEx().setHeader("Cookie", cookieHeader);
                }
            } catch (URISyntaxException e) {
                logger.warn("Failed to set cookies, unable to create URI" + e, e);
            } catch (IOException e) {
                logger.warn("Failed to set cookies, unable to query cookie store" + e, e);
            }
        }
    }
}
