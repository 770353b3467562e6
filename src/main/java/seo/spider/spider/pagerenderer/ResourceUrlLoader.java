package seo.spider.spider.pagerenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.function.Function;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderCrawlConfig;
import seo.spider.robots.RequestListener;
import seo.spider.robots.RobotsAnswer;
import seo.spider.robots.RobotsFileQuery;
import seo.spider.robots.RobotsResultListener2;
import seo.spider.spider.SpiderUrlUtils;
import seo.spider.url.UrlNormalizer;

import uk.co.mivotor.seospider.data.MemorySpiderUrl;

/**
 * Support for checking/loading resources to be rendered. Provides a simple and synchronous mechanism for checking
 * validity via a robots.txt query.
 */

public class ResourceUrlLoader implements RobotsResultListener2 {

    private final static Logger logger = LogManager.getLogger(ResourceUrlLoader.class);

    /**
     * Holds only resources that a robots.txt rule blocked and that applyRobotsBlock accepted.
     */
    private final List<MemorySpiderUrl> loadedResources = new ArrayList<MemorySpiderUrl>();
    private final RequestListener loaderQueue;
    private final Function<String, MemorySpiderUrl> resourceFactory;
    private final SpiderCrawlConfig config;
    /**
     * Starts with no permits, so loadUrl blocks until onSuccess or onError releases it.
     */
    private final Semaphore loadSignal = new Semaphore(0);

    private boolean loadResult = false;
    private String pendingUrl = "";


    public ResourceUrlLoader(RequestListener loaderQueue, Function<String, MemorySpiderUrl> resourceFactory, SpiderCrawlConfig config) {
        this.loaderQueue = loaderQueue;
        this.resourceFactory = resourceFactory;
        this.config = config;
    }

    /**
     * @return the resources loaded as part of processing the request. Resources list includes the resource that is
     * actually processed.
     */
    public List<MemorySpiderUrl> getLoadedResources() {
        return loadedResources;
    }

    public boolean loadUrl(String url) {

        // Saved for onError, which builds the blocked resource from it; only one load can be
        // pending at a time.
        pendingUrl = url;

        // blob urls skip the robots check and are always allowed to load
        if (UrlNormalizer.isBlobUrl(url)) {
            loadResult = true;
        } else {
            RobotsFileQuery query = new RobotsFileQuery(url, false, this);
            loaderQueue.handle(query);

            try {
                // If interrupted, the wait for this call's answer continues and the interrupt is kept.
                loadSignal.acquire();
            } catch (InterruptedException e) {
                logger.error("sem acquire failed ", e);
                loadSignal.acquireUninterruptibly();
                Thread.currentThread().interrupt();
            }
        }

        // Example: when robots.txt blocks a.com/x, onError sets false and may record a.com/x as
        // loaded.
        return loadResult;
    }

    @Override
    public void onSuccess(RobotsAnswer answer) {
        loadResult = true;
        loadSignal.release();
    }

    @Override
    public void onError(RobotsAnswer answer) {
        final MemorySpiderUrl sourceUrl = resourceFactory.apply(pendingUrl);
        if (SpiderUrlUtils.applyRobotsBlock(answer, config, sourceUrl)) {
            loadedResources.add(sourceUrl);
        }

        loadResult = false;
        loadSignal.release();
    }
}
