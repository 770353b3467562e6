/*
 * Renders one page synchronously: it borrows a browser from a static pool shared by all renderers
 * and starts the load through a RenderEventDispatcher. It then blocks on a semaphore until
 * releaseLoad is called, and returns the browser to the pool before handing back the collected
 * results. attachListeners and detachListeners hook and unhook the browser's load listener,
 * network delegate and resource handler. The static setters configure the shared pool for every
 * renderer.
 */
package seo.spider.spider.pagerenderer;

import com.teamdev.jxbrowser.chromium.events.LoadAdapter;
import com.teamdev.jxbrowser.chromium.javafx.DefaultNetworkDelegate;

import java.awt.Dimension;
import java.util.concurrent.Semaphore;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.robots.RequestListener;
import seo.spider.config.SpiderConfig;
import seo.spider.results.ScreenshotStore;
import seo.spider.spider.DepthLimits;
import seo.spider.spider.HstsPolicy;
import seo.spider.spider.SpiderContext2;
import seo.spider.spider.SpiderRequestHandler;
import seo.spider.util.AppDataLocations;
import uk.co.mivotor.seospider.data.MemorySpiderUrl;

public class PageRenderer implements RendererLifecycle {
    private static final Logger logger = LogManager.getLogger(PageRenderer.class);
    /**
     * Each instance takes a browser from this pool in its constructor, and render is the only
     * place in this class that gives it back.
     */
    private static final BrowserInstancePool browserPool = new BrowserInstancePool(AppDataLocations.getInstanceDir());

    final MemorySpiderUrl page;
    final SpiderConfig config;

    private final BrowserInstance browser;
    /**
     * Starts with no permits, so the acquire in render blocks until releaseLoad adds one.
     */
    private final Semaphore loadSemaphore = new Semaphore(0);
    private final LoadAdapter loadListener = new LoadEventForwarder(this);
    private final RenderLogPrefix messageFormatter;
    RenderEventDispatcher stateMachine;
    private final SpiderContext2 urlProcessor;

    public PageRenderer(MemorySpiderUrl page, SpiderConfig config, HstsPolicy hstsPolicy, SpiderContext2 urlProcessor, RequestListener requestListener, SpiderRequestHandler requestHandler, ScreenshotStore screenshotStore) {
        this.page = page;
        this.config = config;
        this.browser = browserPool.acquireBrowser();
        this.urlProcessor = urlProcessor;
        this.messageFormatter = new RenderLogPrefix(browser, page.getUrl(), browserPool.getAllocatedCount());
        // The dispatcher receives this renderer as its RendererLifecycle, through which
        // releaseLoad and the listener methods are reachable, and createPage as its factory for
        // URLs loaded during rendering.
        this.stateMachine = new RenderEventDispatcher(page, messageFormatter, config, hstsPolicy, urlProcessor, requestListener, requestHandler, this, browser, screenshotStore, url -> createPage(url));

    }

    public ResourceData render() {
        logger.debug(() -> formatLabel("render") + "rendering starting, pool=" + browserPool.getPoolSize());

        stateMachine.startLoad(page.getUrl());

        try {
            // acquire + release = wait
            loadSemaphore.acquire();
        } catch (InterruptedException e) {
            logger.error(formatLabel("render") + "sem acquire interrupted", e);
            //thread aborted, gather what has been gathered thus far
        }

        // Reached whether the wait ended normally or by interrupt, and before the browser goes
        // back to the pool.
        stateMachine.cancelAll();

        // The page's response code and message are passed to the pool together with the browser.
        browserPool.releaseBrowser(browser, page.getResponseCode(), page.getResponseMessage());

        logger.debug(() -> formatLabel("render") + "render done, responseCode: " + page.getResponseCode() + ", responseMessage: " + page.getResponseMessage() + ", pool=" + browserPool.getPoolSize());

        return stateMachine.getResults();
    }

    @Override
    public void releaseLoad() {
        loadSemaphore.release();
    }

    @Override
    public void attachListeners() {
        browser.addLoadListener(loadListener);
        // The request-forwarding delegate is wrapped in CrashSafeNetworkDelegate, and both it and
        // the resource filter call back into this renderer.
        browser.setNetworkDelegate(new CrashSafeNetworkDelegate(new RequestForwardingNetworkDelegate(this)));
        browser.setResourceHandler(new ResourceLoadFilter(this));
    }

    @Override
    public void detachListeners() {
        browser.removeLoadListener(loadListener);
        // Replacing the delegate and clearing the resource handler means a pooled browser stops
        // routing events to this renderer.
        browser.setNetworkDelegate(new DefaultNetworkDelegate());
        browser.setResourceHandler(null);
    }

    /**
     * Acts on the shared pool, so it affects every renderer rather than one instance.
     */
    public static void clearCaches() {
        browserPool.clearCaches();
    }

    public static void setDimension(Dimension dimension) {
        browserPool.setWindowSize(dimension);
    }

    public static void setUserAgent(String userAgent) {
        browserPool.setUserAgent(userAgent);
    }


    private String formatLabel(String methodName) {
        return messageFormatter.formatCall("", methodName);
    }

    /**
     * Each resource inherits the root URL, takes a depth from DepthLimits.nextDepth of the page's
     * depth, is checked for internal status by the spider context, and is marked as loaded as a
     * resource.
     */
    private MemorySpiderUrl createPage(String url) {
        MemorySpiderUrl newPage = new MemorySpiderUrl(url);
        newPage.setDepth(DepthLimits.nextDepth(page.getDepth()));
        newPage.setInternal(urlProcessor.isInternal(newPage.getUrl()));
        newPage.setLoadedAsAResource(true);
        newPage.setRootUrl(page.getRootUrl());
        return newPage;
    }
}
