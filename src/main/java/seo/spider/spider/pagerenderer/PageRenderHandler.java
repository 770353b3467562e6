/*
 * Base state for the time a page is loading. Each GET request that is not a blob url becomes a
 * LoadingResource in the context, and the callbacks fill in its status, headers, content type and
 * errors as they arrive. Data chunks of the base url's HTML are collected into a body buffer. When
 * the main frame finishes or fails loading the base url, a successful HTML page stores that body
 * as its content and moves to the AJAX wait state; any other outcome starts shutdown. A main-frame
 * load of a different url is treated as a script or meta-refresh redirect. Subclasses use
 * handleBeforeRedirect for HTTP redirects.
 */
package seo.spider.spider.pagerenderer;

import com.teamdev.jxbrowser.chromium.BeforeRedirectParams;
import com.teamdev.jxbrowser.chromium.BeforeURLRequestParams;
import com.teamdev.jxbrowser.chromium.DataReceivedParams;
import com.teamdev.jxbrowser.chromium.HeadersReceivedParams;
import com.teamdev.jxbrowser.chromium.RequestCompletedParams;
import com.teamdev.jxbrowser.chromium.ResponseStartedParams;
import com.teamdev.jxbrowser.chromium.events.FailLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.FinishLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.NetError;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.text.WordUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.spider.HTMLReader;
import seo.spider.spider.HeaderParser;
import seo.spider.spider.HttpHeaders2;
import seo.spider.spider.SpiderContentTypes;

import seo.spider.url.UrlNormalizer;

import uk.co.mivotor.seospider.data.MemorySpiderUrl;
import uk.co.mivotor.seospider.data.ResponseCodes;
import uk.co.mivotor.utils.charset.CharsetUtils;
import uk.co.mivotor.utils.contenttype.ContentTypeUtils;
import uk.co.mivotor.utils.urlutil.HttpMethod;
import uk.co.mivotor.utils.urlutil.URLFactory;

/**
 * Handles events whilst waiting for a page to load
 */
public abstract class PageRenderHandler extends BaseEventHandler {

    private static final Logger logger = LogManager.getLogger(PageRenderHandler.class);

    /**
     * Collects the decoded data chunks of the base url across onDataReceived calls;
     * finishRendering copies the whole buffer into the page content.
     */
    private final StringBuilder responseBody = new StringBuilder();

    protected PageRenderHandler(String url, RenderContext context) {
        super(url, context);
    }

    @Override
    public void onBeforeUrlRequest(BeforeURLRequestParams params) {
        // Non-GET and blob requests return early, so no LoadingResource is added for them.
        if (!HttpMethod.isGetMethod(params.getMethod())) return;
        if (UrlNormalizer.isBlobUrl(params.getURL())) return;

        // accept all resources
        String url = params.getURL();
        // The base url maps to the page's own data, and any other url to the context's per-url
        // data.
        MemorySpiderUrl spiderUrl = getSpiderUrlData(url);
        context.getSpiderJob().startLoading(spiderUrl);
        LoadingResource pageResource = new LoadingResource(spiderUrl);
        context.addResult(url, pageResource);
    }

    @Override
    public void onResponseStarted(ResponseStartedParams params) {
        // Loading is marked finished as soon as the response starts, not when the request
        // completes.
        context.findResult(params.getURL(), params.getMethod(), "onResponseStarted")
               .ifPresent(r -> context.getSpiderJob().finishLoading(r.getResource()));
    }

    @Override
    public void onRequestCompleted(RequestCompletedParams params) {
        // A negative code means the request ended without a response code, so only error text can
        // be recorded.
        if (params.getResponseCode() < 0) {
            handleCompletedWithoutResponseCode(params);
        } else {
            handleCompletedWithResponseCode(params);
        }
    }

    @Override
    public void onHeadersReceived(HeadersReceivedParams params) {
        context.findResult(params.getURL(), params.getMethod(), "onHeadersReceived")
               .ifPresent(res -> {
                   // Headers are applied only while no response has been recorded. A resource
                   // whose code was already set, for example by handleBeforeRedirect, keeps its
                   // earlier values.
                   if (ResponseCodes.hasNoResponse(res.getResource())) {
                       res.getResource().setResponseCode(params.getStatusLine().getStatusCode());
                       res.getResource().setResponseMessage(params.getStatusLine().getReasonPhrase());
                       populateHeaderInfo(res, convertHeaders(params.getHeadersEx().getHeaders()));
                   }
               });
    }

    @Override
    public void onDataReceived(DataReceivedParams params) {
        // Only HTML chunks of the base url go into the body. A missing or unknown charset falls
        // back to UTF-8.
        if (context.isBaseUrl(params.getURL()) && ContentTypeUtils.isHtml(params.getMimeType())) {
            Charset charset = CharsetUtils.getOrDefault(params.getCharset(), StandardCharsets.UTF_8);
            responseBody.append(new String(params.getData(), charset));
        }
        // The content type from the data event is used only when the headers left it empty.
        context.findResult(params.getURL(), params.getMethod(), "onDataReceived")
               .ifPresent(res -> {
                   if (res.getResource().getContentType().isEmpty())
                       res.getResource().setContentType(buildContentType(params));
               });
    }

    @Override
    public void onFinishLoadingFrame(FinishLoadingEvent event) {
        handleMainFrameLoad(event.isMainFrame(), event.getValidatedURL());
    }

    @Override
    public void onFailLoadingFrame(FailLoadingEvent event) {
        // Frame events carry no method, so the lookup assumes GET.
        context.findResult(event.getValidatedURL(), HttpMethod.GET.toString(), "onFailLoadingFrame")
               .ifPresent(res -> handleFailedLoad(event, res));
        // A failed main-frame load follows the same path as a finished one, so the page can still
        // reach the AJAX state if it passes shouldProcessDocument.
        handleMainFrameLoad(event.isMainFrame(), event.getValidatedURL());
    }


    // ========================================================================
    // Handlers
    // ========================================================================

    protected final boolean handleBeforeRedirect(BeforeRedirectParams params) {

        // Falls back to the raw url when resolveUrl cannot map it.
        String mappedOldUrl = context.resolveUrl(params.getURL());
        if (mappedOldUrl == null)
            mappedOldUrl = params.getURL();
        Optional<LoadingResource> result = context.findResult(mappedOldUrl, params.getMethod(), "handleOnBeforeRedirect");

        // On a tracked redirect, the redirect code is stored, loading is marked finished, and the
        // target is recorded when it resolves.
        if (result.isPresent()) {
            LoadingResource resultValue = result.get();
            resultValue.getResource().setResponseCode(params.getResponseCode());
            context.getSpiderJob().finishLoading(resultValue.getResource());
            setFinalUrl(params.getNewURL(), resultValue);
        } else {
            // An untracked redirect of the page itself ends the render; untracked redirects of
            // other urls are ignored. The return value tells the caller whether the redirect was
            // tracked.
            if (context.isBaseUrl(mappedOldUrl)) {
                // untracked redirect of the page being rendered
                startShutdown();
            }
        }
        return result.isPresent();
    }

    protected void handleNonHTTPRedirect(String completedUrl) {
        logger.debug(() -> logPrefix("handleNonHTTPRedirect") + "Unexpected mainFrame load of: " + completedUrl + " when rendering: " + context.getPageData().getEncodedUrl() + " must be a JavaScript redirect or meta refresh");

        // The loaded url is kept as a fallback only when the page has no outbound links recorded.
        if (context.getPageData().getOutboundLinkCounts().isEmpty()) {
            // record the loaded url as fall-back
            context.getPageData().setFallbackUrl(completedUrl);
        }
    }

    private void handleMainFrameLoad(boolean isMainFrame, String completedUrl) {
        // Sub-frame loads never change the state.
        if (isMainFrame) {
            if (context.isBaseUrl(completedUrl)) {
                finishRendering();
            } else {
                handleNonHTTPRedirect(completedUrl);
                startShutdown();
            }
        }
    }

    private void applyCorsBlockedStatus(MemorySpiderUrl spiderUrl) {
        // Example: "Forbidden" becomes "Forbidden (blocked by Cross-Origin Resource Sharing
        // policy)", and an empty message becomes just the parenthetical.
        StringBuilder sb = new StringBuilder();
        if (!spiderUrl.getResponseMessage().isEmpty()) {
            sb.append(spiderUrl.getResponseMessage());
            sb.append(" ");
        }
        sb.append("(blocked by Cross-Origin Resource Sharing policy)");
        spiderUrl.setResponseMessage(sb.toString());
    }

    private boolean isBlockedByResponse(FailLoadingEvent event) {
        // Both conditions must hold: the error code is UNKNOWN and the description matches
        // ignoring case.
        return event.getErrorCode() == NetError.UNKNOWN &&
                "ERR_BLOCKED_BY_RESPONSE".equalsIgnoreCase(event.getErrorDescription());
    }

    private void handleFailedLoad(FailLoadingEvent event, LoadingResource res) {
        if (isBlockedByResponse(event)) {
            applyCorsBlockedStatus(res.getResource());
        }
    }


    // ========================================================================
    // Helpers
    // ========================================================================

    private final void setFinalUrl(String newUrl, LoadingResource result) {
        String mappedUrl = context.resolveUrl(newUrl);
        // An unresolvable target leaves the redirect url unchanged.
        if (mappedUrl != null)
            result.getResource().setRedirectUrl(mappedUrl);
    }

    private final void applyCompletionError(RequestCompletedParams params, MemorySpiderUrl spiderUrl) {
        // The message is replaced only when the code is neither a redirection nor a success.
        if (!ResponseCodes.isRedirection(spiderUrl) && !ResponseCodes.isSuccess(spiderUrl.getResponseCode())) {
            spiderUrl.setResponseMessage(describeNetError(params.getErrorCode()));
        }
    }

    private final String describeNetError(NetError netError) {
        // Example: a name such as SSL_PROTOCOL_ERROR becomes "SSL PROTOCOL ERROR", then "Ssl
        // Protocol Error", then "SSL Protocol Error". A null error gives the default text.
        String errorMessage = "Unknown Network Error";
        if (netError != null) {
            errorMessage = WordUtils.capitalizeFully(netError.toString().replaceAll("_", " "))
                                    .replaceAll("Ssl", "SSL");
        }
        return errorMessage;
    }

    /**
     * Returns the page data for the page url, else the data for the given intermediate url
     */
    private final MemorySpiderUrl getSpiderUrlData(String url) {
        MemorySpiderUrl ms = context.getPageData();
        if (!context.isBaseUrl(url))
            ms = context.getPageDataFor(url);
        return ms;
    }

    /**
     * Convert a header map to {@link HttpHeaders2}
     */
    private final HttpHeaders2 convertHeaders(Map<String, List<String>> headers) {
        HttpHeaders2 result = new HttpHeaders2();
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            // Each value of a repeated header is added separately, so no value is lost.
            for (String v : e.getValue()) {
                result.add2(e.getKey(), v);
            }
        }
        return result;
    }

    private final void populateHeaderInfo(LoadingResource res, final HttpHeaders2 headers) {

        HeaderParser parser = new HeaderParser(headers);
        MemorySpiderUrl target = res.getResource();

        // Content type, robots tags, last-modified and response time are set for every resource,
        // and the crawl queue always sees the headers. Meta headers, hreflang and canonical apply
        // only to internal urls, and the redirect rule applies only to redirection codes.
        target.setContentType(parser.getContentType());
        parser.addRobotsTags(target);
        target.setLastModifiedDate(parser.getLastModified());
        target.setResponseTimeMs(res.getStopWatch().getResult().getTotalInMilliSeconds());

        context.getCrawlQueue().updateFromHeaders(target.getEncodedUrl(), headers);

        if (target.isInternal()) {
            parser.applyMetaHeaders(target);
        }

        // A url that fails to parse is logged, and only the url-based steps are skipped; the
        // values set above remain.
        try {
            URL url = URLFactory.createURL(target.getEncodedUrl());
            if (target.isInternal()) {
                parser.applyHreflangs(url, context.getConfig(), target);
                parser.applyCanonical(url, context.getConfig(), target);
            }
            if (ResponseCodes.isRedirection(target)) {
                parser.applyRedirect(url, context.getConfig(), target);
            }
        } catch (MalformedURLException e) {
            logger.warn(logPrefix("populateSpiderUrlDataWithHeaderInfo") + "Unable to create URL for " + target + " " + e, e);
        }
    }

    private boolean shouldProcessDocument() {
        // A missing content type is filled in first, so the HTML check below can see it.
        ensureHtmlPopulated();
        return ResponseCodes.isSuccess(context.getPageData()) && SpiderContentTypes.isHtmlResource(context.getPageData());
    }

    private void ensureHtmlPopulated() {

        MemorySpiderUrl spiderUrl = context.getPageData();
        // fill in a missing content type
        if (spiderUrl.getContentType().isEmpty()) {
            // The content type comes from HTMLReader applied to context.getBrowser().getName().
            spiderUrl.setContentType(HTMLReader.getContentTypeFromHtml(context.getBrowser().getName()));
        }
    }

    /**
     * Start AJAX wait timer
     */
    private void finishRendering() {
        // Only a successful HTML page stores its body and moves to the AJAX wait state, named
        // after the browser; initBrowser runs after that state is attached.
        if (shouldProcessDocument()) {
            context.getPageData().setContent(responseBody.toString());
            this.attach(new AjaxTimerState(context, context.getBrowser().getName()));
            this.context.initBrowser();
        } else {
            startShutdown();
        }
    }

    private void handleCompletedWithoutResponseCode(final RequestCompletedParams params) {
        context.findResult(params.getURL(), params.getMethod(), "handleOnCompletedWithoutResponseCode")
               .ifPresent(res -> applyCompletionError(params, res.getResource()));
    }

    private void handleCompletedWithResponseCode(final RequestCompletedParams params) {
        // A real response code overwrites any code recorded earlier, including a redirect code.
        context.findResult(params.getURL(), params.getMethod(), "handleOnCompletedWithResponseCode")
               .ifPresent(res -> res.getResource().setResponseCode(params.getResponseCode()));
    }

    private String buildContentType(DataReceivedParams params) {
        // Example: mime "text/html" with charset "utf-8" gives "text/html; utf-8"; with no
        // charset, only the mime type is used.
        StringBuilder contentType = new StringBuilder();
        contentType.append(params.getMimeType());
        if (!params.getCharset().isEmpty()) {
            contentType.append("; ");
            contentType.append(params.getCharset());
        }
        return contentType.toString();
    }
}
