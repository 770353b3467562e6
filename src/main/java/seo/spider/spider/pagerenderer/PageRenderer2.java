/*
 * Renders one page in a browser instance by queueing each Chromium network and frame-loading
 * callback onto a single-thread executor and passing it to the current state object, which
 * setRenderObserver swaps as rendering advances. Alongside the callbacks it keeps a set of URLs
 * with requests in flight and a map of responses keyed by rewritten URL, which findResult serves
 * for GET lookups. Two timers feed the same executor: an AJAX wait timer that completes the
 * current state, and a two-minute back-stop that the state handles. stopExecutor ends the executor
 * and both timers, after which new work is dropped.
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
import com.teamdev.jxbrowser.chromium.swing.BrowserView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.results.ScreenshotStore;
import seo.spider.spider.HeaderParser;
import seo.spider.spider.HstsPolicy;
import seo.spider.spider.SpiderContext2;
import seo.spider.url.UrlNormalizer;
import uk.co.mivotor.browser.JxBrowserLogs;
import uk.co.mivotor.seospider.data.MemorySpiderUrl;
import uk.co.mivotor.utils.urlutil.HttpMethod;

/**
 * Renders a single page in a Chromium Browser loading all of its assets.
 */
class PageRenderer2 implements RenderContext {

	/**
	 * Package-visible so the timer tasks can log through it.
	 */
	static final Logger logger = LogManager.getLogger(PageRenderer2.class);

	/**
	 * Each event handler below queues its work here, so that work runs one task at a time in
	 * submission order on this single thread.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor(new RendererThreadFactory(this));
	private final Timer ajaxWaitTimer = new Timer();
	/**
	 * Not final because stopRender replaces it after cancelling it.
	 */
	private Timer backStopTimer = new Timer();

	/**
	 * Responses keyed by rewritten URL; a later put for the same URL replaces the earlier entry.
	 */
	private final Map<String, LoadingResource> renderResponses = new HashMap<>();
	/**
	 * URLs with a request in flight: added on before-URL-request, and removed on redirect, on
	 * completion, and on frame finish or failure when the event is not ignored.
	 */
	private final Set<String> loadingUrls = new HashSet<>();
	private final RenderLogPrefix stateLabels;
	private final MemorySpiderUrl resource;
	private final BrowserInstance browser;
	private final SpiderConfig config;
	private final HstsPolicy spider;
	private final SpiderContext2 spiderContext;
	private final RendererLifecycle renderListener;
	private final ScreenshotStore results;
	private final SyncController renderOptions;
	private final BaseUrlRewriter urlRewriter;
	private final ResourceTracker resourceQueue;
	private final Function<String, MemorySpiderUrl> resourceFactory;

	/**
	 * Package-visible so the timer tasks can reach it; the code here replaces it only through
	 * setRenderObserver.
	 */
	RenderFrameListener state;

	private byte[] payload;

	public PageRenderer2(RenderLogPrefix stateLabels, MemorySpiderUrl resource, BrowserInstance browser, SpiderConfig config, HstsPolicy spider, SpiderContext2 spiderContext, RendererLifecycle renderListener, ScreenshotStore results, SyncController renderOptions, Function<String, MemorySpiderUrl> resourceFactory) {
		this.stateLabels = stateLabels;
		this.resource = resource;
		this.browser = browser;
		this.config = config;
		this.spider = spider;
		this.spiderContext = spiderContext;
		this.renderListener = renderListener;
		this.results = results;
		this.renderOptions = renderOptions;
		urlRewriter = new BaseUrlRewriter(resource, config);
		resourceQueue = new ResourceTracker(this);
		state = new InitialRenderState(this);
		this.resourceFactory = resourceFactory;
	}

	public List<MemorySpiderUrl> getResources() {
		return resourceQueue.getLoadedResources();
	}

	@Override
	public void setRenderObserver(BaseEventHandler newState) {
		logger.debug(() -> rewriteUrl("changeState") + "Changing state from " + state.getUrl() + " to " + newState.getUrl());
		browser.setLabel(newState.getUrl());
		state.stopBackStopTimer();
		state = newState;
		state.startBackStopTimer();
	}

	public void loadUrl(String rewrittenUrl) {
		runOnExecutor(() -> {
			logger.debug(() -> rewriteUrl("loadURL"));
			state.navigateTo(rewrittenUrl);
		});
	}

	public void onBeforeRedirect(final BeforeRedirectParams params) {
		runOnExecutor(() -> {
			logger.debug(() -> rewriteUrl("onBeforeRedirect") + JxBrowserLogs.describeBeforeRedirect(params));
			state.onBeforeRedirect(params);
			// The redirected URL leaves the loading set only after the state has seen the
			// redirect.
			removeLoadingUrl(params.getURL());
		});
	}

	public void onBeforeUrlRequest(final BeforeURLRequestParams params) {
		runOnExecutor(() -> {
			logger.debug(() -> rewriteUrl("onBeforeURLRequest") + JxBrowserLogs.describeBeforeUrlRequest(params));
			state.onBeforeUrlRequest(params);
			// The state sees the request before its URL is recorded as loading.
			loadingUrls.add(params.getURL());
		});
	}

	public void onRequestCompleted(final RequestCompletedParams params) {
		runOnExecutor(() -> {
			logger.debug(() -> rewriteUrl("onCompleted") + JxBrowserLogs.describeRequestCompleted(params));
			// The URL is removed before the state reacts, so the state already sees the loading
			// set without it.
			removeLoadingUrl(params.getURL());
			state.onRequestCompleted(params);
		});
	}

	public void onFailLoading(final FailLoadingEvent event) {
		runOnExecutor(() -> {
			// The failure URL is mapped through the base URL rewriter, and the raw URL is used
			// when the rewriter returns null.
			String rewrittenUrl = resolveRewrittenUrl(event.getValidatedURL());
			boolean ignoreEvent = shouldIgnoreEvent(rewrittenUrl, event.isMainFrame());
			logger.debug(() -> rewriteUrl("onFailLoadingFrame") + event + ", rewrittenUrl: " + rewrittenUrl + ", ignoreEvent: " + ignoreEvent);
			// Sub-frame failures for about:blank are dropped; all other failures remove the URL
			// from the loading set and reach the state.
			if (!ignoreEvent) {
				removeLoadingUrl(rewrittenUrl);
				state.onFailLoadingFrame(event);
			}
		});
	}

	public void onFinishLoading(final FinishLoadingEvent event) {
		runOnExecutor(() -> {
			// Unlike onFailLoading, the validated URL is used as is, with no rewriting, for both
			// the ignore test and the removal.
			boolean ignoreEvent = shouldIgnoreEvent(event.getValidatedURL(), event.isMainFrame());

			logger.debug(() -> rewriteUrl("onFinishLoadingFrame") + event + ", ignoreEvent:" + ignoreEvent);
			if (!ignoreEvent) {
				removeLoadingUrl(event.getValidatedURL());
				state.onFinishLoadingFrame(event);
			}
		});
	}

	public void onHeadersReceived(final HeadersReceivedParams params) {
		runOnExecutor(() -> {
			logger.debug(() -> rewriteUrl("onHeadersReceived") + JxBrowserLogs.describeHeadersReceived(params));
			HeaderParser.logHeaders(params.getHeadersEx().getHeaders(), "RESPONSE HEADERS");
			state.onHeadersReceived(params);
		});
	}

	public void onDataReceived(final DataReceivedParams params) {
		runOnExecutor(() -> {
			// This message is built eagerly, unlike the lazy suppliers the other handlers pass to
			// the logger.
			logger.debug(rewriteUrl("onDataReceived") + JxBrowserLogs.describeDataReceived(params));
			state.onDataReceived(params);
		});
	}

	public void onResponseStarted(final ResponseStartedParams params) {
		runOnExecutor(() -> {
			logger.debug(() -> rewriteUrl("onResponseStarted") + JxBrowserLogs.describeResponseStarted(params));
			state.onResponseStarted(params);
		});
	}

	@Override
	public MemorySpiderUrl getPageData() {
		return resource;
	}

	@Override
	public MemorySpiderUrl getPageDataFor(String url) {
		// Each call goes through the supplied factory, and whether it returns a new or a shared
		// object depends on that factory.
		return resourceFactory.apply(url);
	}

	@Override
	public RenderSession getBrowser() {
		return browser;
	}

	@Override
	public BrowserView getBrowserView() {
		return browser.getView();
	}

	@Override
	public void addResult(String rewrittenUrl, LoadingResource params) {
		renderResponses.put(rewrittenUrl, params);
	}

	@Override
	public Optional<LoadingResource> findResult(String rewrittenUrl, String method, String callName) {
		LoadingResource result = null;

		// cached entries are only used for GET requests of non-blob URLs
		if (HttpMethod.isGetMethod(method) && !UrlNormalizer.isBlobUrl(rewrittenUrl)) {
			result = renderResponses.get(rewrittenUrl);
			if (result == null) {
				logger.warn(rewriteUrl(callName) + "Failed to find resource url " + rewrittenUrl + " in renderResponseDataMap" + renderResponses);
			}
		}
		return Optional.ofNullable(result);
	}

	@Override
	public ResourceTracker getSpiderJob() {
		return resourceQueue;
	}

	@Override
	public SpiderContext2 getSpiderContext() {
		return spiderContext;
	}

	@Override
	public SpiderConfig getConfig() {
		return config;
	}

	@Override
	public HstsPolicy getCrawlQueue() {
		return spider;
	}

	@Override
	public String rewriteUrl(String callerName) {
		// Returns a log prefix built from the current state's label and the caller name, not a
		// URL; every debug message here starts with it.
		return stateLabels.formatCall(state.getUrl(), callerName);
	}

	@Override
	public void initBrowser() {
		logger.debug(() -> rewriteUrl("startAjaxWaitTimer") + " AJAX timer will fire in " + TimeUnit.MILLISECONDS.toSeconds(config.getCrawlConfig().getAjaxTimeoutMillis()) + " seconds");
		// Schedules one AjaxWaitTask after the configured timeout. The Timer is final, and a
		// cancelled Timer throws IllegalStateException on schedule, so this cannot work once
		// resetBrowser has run.
		ajaxWaitTimer.schedule(new AjaxWaitTask(this), config.getCrawlConfig().getAjaxTimeoutMillis());
	}

	@Override
	public void resetBrowser() {
		ajaxWaitTimer.cancel();
	}

	@Override
	public void startRender() {
		logger.debug(() -> rewriteUrl("startBackStopTimer") + " will fire in " + 2 + " minutes");
		// A one-shot task on whichever backStopTimer is current.
		backStopTimer.schedule(new BackStopTask(this), TimeUnit.MINUTES.toMillis(2));
	}

	@Override
	public void stopRender() {
		// A cancelled Timer rejects new tasks, so a fresh one replaces it and startRender can
		// schedule again.
		backStopTimer.cancel();
		backStopTimer = new Timer();
	}

	@Override
	public void pauseRender() {
		logger.debug(() -> rewriteUrl("renderComplete"));
		// Switching to DoneState also moves the back-stop timer through setRenderObserver, and the
		// lifecycle listener is then told to release the load.
		setRenderObserver(new DoneState(this));
		renderListener.releaseLoad();
	}

	@Override
	public void resumeRender() {
		renderListener.attachListeners();
	}

	@Override
	public void finishRender() {
		renderListener.detachListeners();
	}

	@Override
	public SyncController getResultStore() {
		return renderOptions;
	}

	@Override
	public Set<String> getSeenUrls() {
		// Returns the live set, not a copy, and the executor's tasks keep changing it.
		return loadingUrls;
	}

	@Override
	public void onRenderComplete() {
		// Queued like the browser events, so cancel runs after any callbacks already waiting on
		// the executor.
		runOnExecutor(() -> {
			logger.debug(() -> rewriteUrl("flushed"));
			state.cancel();
		});
	}

	@Override
	public void writeSnapshot(byte[] payload) {
		// Keeps the array reference as given; getPayload returns that same reference, or null
		// until this is called.
		this.payload = payload;
	}

	public byte[] getPayload() {
		return payload;
	}

	private boolean isAboutBlank(final String url) {
		return "about:blank".equalsIgnoreCase(url);
	}

	private boolean shouldIgnoreEvent(final String url, final boolean isMainFrame) {
		// Only about:blank events from sub-frames are ignored, matched without regard to case;
		// e.g. "ABOUT:BLANK" in an iframe is ignored, but a main-frame about:blank still counts.
		return isAboutBlank(url) && !isMainFrame;
	}

	private void removeLoadingUrl(String url) {
		// A URL missing from the set is only logged at debug level.
		if (!loadingUrls.remove(url)) {
			String finalUrl = url;
			logger.debug(() -> rewriteUrl("removeLoadingResource") + "failed to remove url=" + finalUrl + " from " + loadingUrls);
		}
	}

	public void stopExecutor() {
		// Tasks already queued still run after shutdown, but runOnExecutor drops any new ones.
		executor.shutdown();
		ajaxWaitTimer.cancel();
		backStopTimer.cancel();
	}

	private String resolveRewrittenUrl(String eventUrl) {
		String resolvedUrl = resolveUrl(eventUrl);
		return resolvedUrl == null ? eventUrl : resolvedUrl;
	}

	@Override
	public String resolveUrl(String url) {
		return urlRewriter.rewriteUrl(url);
	}

	@Override
	public boolean isBaseUrl(String url) {
		return urlRewriter.isBaseUrl(url);
	}

	void runOnExecutor(Runnable runnable) {
		// Once the executor is shut down, tasks are silently discarded.
		if (!executor.isShutdown())
			executor.execute(runnable);
	}
}
