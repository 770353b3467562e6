/*
 * Declares what render handlers can reach for one page: its data and the data for linked URLs, the
 * browser session and view, the stored per-resource loading results, the job's resource tracker,
 * the spider context, config and queue, URL rewriting and resolution, and browser and render
 * lifecycle control. It also covers the set of URLs seen so far, the result store, and hooks for
 * completion and for storing snapshot bytes.
 */
package seo.spider.spider.pagerenderer;

import com.teamdev.jxbrowser.chromium.swing.BrowserView;

import java.util.Optional;
import java.util.Set;

import seo.spider.config.SpiderConfig;
import seo.spider.spider.HstsPolicy;
import seo.spider.spider.SpiderContext2;
import uk.co.mivotor.seospider.data.MemorySpiderUrl;

public interface RenderContext
{
    public void setRenderObserver( BaseEventHandler msh );

    public MemorySpiderUrl getPageData();

    public MemorySpiderUrl getPageDataFor( String encodedLink );

    public RenderSession getBrowser();

    public BrowserView getBrowserView();

    public void addResult( String itemKey, LoadingResource loadingResource );

    public Optional< LoadingResource > findResult( String referer, String itemKey, String resourceType );

    public ResourceTracker getSpiderJob();

    public SpiderContext2 getSpiderContext();

    public SpiderConfig getConfig();

    public HstsPolicy getCrawlQueue();

    public String rewriteUrl( String url );

    public void initBrowser();

    public void resetBrowser();

    public void startRender();

    public void stopRender();

    public void pauseRender();

    public void resumeRender();

    public void finishRender();

    public Set< String > getSeenUrls();

    public SyncController getResultStore();

    public boolean isBaseUrl( String url );

    public String resolveUrl( String url );

    public void onRenderComplete();

    public void writeSnapshot( byte[] snapshot );
}
