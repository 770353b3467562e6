/*
 * Receives the browser's auth, resource, URL-request and header callbacks and passes each to the
 * current StateHandler, logging before and after. It starts in SyncActiveState, and deactivate
 * swaps in SyncInactiveState, which cancels auth and refuses every resource. It also acts as the
 * RendererContext for those states. Through that context they reach the config, a
 * ResourceUrlLoader for robots.txt checks, a UrlLoadChecker for spider limits, and a
 * BaseUrlRewriter for rewriting URLs and spotting the page's own URL. The awaitingHeaders flag
 * stays true until the first response headers arrive, and it changes how SyncActiveState builds
 * request headers.
 */
package seo.spider.spider.pagerenderer;

import com.teamdev.jxbrowser.chromium.AuthRequiredParams;
import com.teamdev.jxbrowser.chromium.BeforeSendHeadersParams;
import com.teamdev.jxbrowser.chromium.BeforeURLRequestParams;
import com.teamdev.jxbrowser.chromium.HeadersReceivedParams;
import com.teamdev.jxbrowser.chromium.ResourceParams;

import java.util.List;
import java.util.function.Function;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.robots.RequestListener;
import seo.spider.spider.SpiderContext2;
import seo.spider.spider.SpiderRequestHandler;

import uk.co.mivotor.browser.JxBrowserLogs;
import uk.co.mivotor.seospider.data.MemorySpiderUrl;
import uk.co.mivotor.utils.utils.BooleanWithReason;

/**
 * A renderer engine. Encapsulates JxBrowser requirements for synchronous processing by determining request intercept
 * through a synchronous {@link StateHandler}. This enables rendering synchronously with a delegated spider.
 */

public class SyncPageRenderer implements SyncController, RendererContext {

    private final static Logger logger = LogManager.getLogger(SyncPageRenderer.class);

    private final RenderLogPrefix messages;
    private final MemorySpiderUrl resourceStore;
    private final SpiderConfig config;
    private final SpiderContext2 spiderSupport;
    private final ResourceUrlLoader loader;
    private final UrlLoadChecker urlChecker;
    private final BaseUrlRewriter urlRewriter;
    /**
     * Volatile so that a state swapped by deactivate on one thread is seen by callbacks running on
     * another.
     */
    private volatile StateHandler state;

    /**
     * While true, SyncActiveState removes the browser's default headers and re-adds only custom
     * Accept and Accept-Encoding headers before the rest.
     */
    private boolean awaitingHeaders = true;

    public SyncPageRenderer(RenderLogPrefix messages, MemorySpiderUrl resourceStore, SpiderConfig config, SpiderContext2 spiderSupport,
            RequestListener loaderQueue, SpiderRequestHandler spider,
            Function<String, MemorySpiderUrl> resourceFactory) {

        this.messages = messages;
        this.resourceStore = resourceStore;
        this.config = config;
        this.spiderSupport = spiderSupport;
        this.loader = new ResourceUrlLoader(loaderQueue, resourceFactory, config.getCrawlConfig());
        this.urlChecker = new UrlLoadChecker(spider);
        this.urlRewriter = new BaseUrlRewriter(this.resourceStore, this.config);
        // Created last, so every field the state reads through this context is already assigned.
        this.state = new SyncActiveState(this);

    }

    /**
     * @return the resources loaded as part of processing the request. Resources list includes the resource that is
     * actually processed.
     */
    public List<MemorySpiderUrl> getLoadedResources() {
        // Filled by the loader's onError, only when applyRobotsBlock reports the URL as blocked by
        // robots.txt.
        return loader.getLoadedResources();
    }

    boolean onAuthRequired(AuthRequiredParams authParams) {

        logger.debug(() -> localise("onAuthRequired") + "params=" + authParams);

        // True cancels the request; SyncActiveState returns false only when it finds credentials
        // with a non-empty user name.
        boolean shouldCancel = state.onAuthRequired(authParams);

        logger.debug(() -> localise("onAuthRequired") + "params=" + authParams + ", returning " + shouldCancel);

        return shouldCancel;
    }

    boolean canLoadResource(ResourceParams params) {

        logger.debug(() -> localise("canLoadResource") + "params=" + JxBrowserLogs.describeResource(params));

        BooleanWithReason result = state.canLoadResource(params);

        logger.debug(() -> localise("canLoadResource") + "params=" + JxBrowserLogs.describeResource(params) + ", returning " + result);

        // The reason is used only for logging, and the browser gets just the boolean.
        return result.getBoolean();
    }

    void onBeforeUrlRequest(BeforeURLRequestParams params) {

        logger.debug(() -> localise("onBeforeURLRequest") + "params=" + JxBrowserLogs.describeBeforeUrlRequest(params));

        // Captured before the state may rewrite the URL, so a change can be logged afterwards.
        String existingUrl = params.getURL();

        state.onBeforeUrlRequest(params);

        if (!existingUrl.equals(params.getURL())) {
            logger.debug(() -> localise("onBeforeURLRequest") + "changed from: " + existingUrl + " to: " + params.getURL());
        }

    }

    void onBeforeSendHeaders(BeforeSendHeadersParams params) {

        logger.debug(() -> localise("onBeforeSendHeaders") + "params=" + JxBrowserLogs.describeBeforeSendHeaders(params));

        state.onBeforeSendHeaders(params);

        logger.debug(() -> localise("onBeforeSendHeaders") + "params=" + JxBrowserLogs.describeBeforeSendHeaders(params));
    }

    void onHeadersReceived(HeadersReceivedParams params) {

        logger.debug(() -> localise("onHeadersReceived") + "params=" + JxBrowserLogs.describeHeadersReceived(params));

        // Cleared before delegating and never set back, so any later onBeforeSendHeaders keeps the
        // browser's default headers.
        awaitingHeaders = false;

        state.onHeadersReceived(params);
    }

    @Override
    public void deactivate() {
        // A fresh inactive state each time; only setState can install a different handler
        // afterwards.
        setState(new SyncInactiveState(this));
    }

    /**
     * Change the state of processing requests.
     *
     * @param state the state for processing requests
     */
    public void setState(StateHandler state) {
        // The log reads this.state before the assignment, so it names both the old and the new
        // state.
        logger.debug(() -> localise("changeState") + "from " + this.state.getName() + " to " + state.getName());
        this.state = state;
    }

    /**
     * @return the given message formatted with the name of the current state.
     */
    @Override
    public String localise(String message) {
        // Tags the message with the current state's name, so log lines show which state handled
        // the call.
        return messages.formatCall(state.getName(), message);
    }

    @Override
    public SpiderConfig getConfig() {
        return config;
    }

    @Override
    public SpiderContext2 getSpiderSupport() {
        return spiderSupport;
    }

    @Override
    public ResourceUrlLoader getLoader() {
        return loader;
    }

    @Override
    public UrlLoadChecker getUrlChecker() {
        return urlChecker;
    }

    @Override
    public boolean isBaseUrl(String newUrl) {
        return urlRewriter.isBaseUrl(newUrl);
    }

    @Override
    public boolean isAwaitingHeaders() {
        return awaitingHeaders;
    }

    @Override
    public String rewriteUrl(String url) {
        // A null result is treated differently by the states: canLoadResource refuses the
        // resource, while onBeforeUrlRequest keeps the original URL.
        return urlRewriter.rewriteUrl(url);
    }
}
