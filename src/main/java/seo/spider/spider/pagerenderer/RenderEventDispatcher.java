/*
 * Builds the two handlers for one page render and routes each browser network and frame event to
 * them. The `SyncPageRenderer` handles requests and is also passed into `PageRenderer2`, which
 * drives the page load, so both share the page data, config and page-data lookup. Every callback
 * first drops URLs on the blocked path, logging them at debug level. Auth, resource-permission and
 * send-headers go to the network handler only. Before-request and headers-received go to the
 * network handler first and then the page handler. The other events go only to the page handler.
 * `getResults` joins what both have gathered.
 */
package seo.spider.spider.pagerenderer;

import com.teamdev.jxbrowser.chromium.AuthRequiredParams;
import com.teamdev.jxbrowser.chromium.BeforeRedirectParams;
import com.teamdev.jxbrowser.chromium.BeforeSendHeadersParams;
import com.teamdev.jxbrowser.chromium.BeforeURLRequestParams;
import com.teamdev.jxbrowser.chromium.DataReceivedParams;
import com.teamdev.jxbrowser.chromium.HeadersReceivedParams;
import com.teamdev.jxbrowser.chromium.RequestCompletedParams;
import com.teamdev.jxbrowser.chromium.ResourceParams;
import com.teamdev.jxbrowser.chromium.ResponseStartedParams;
import com.teamdev.jxbrowser.chromium.events.FailLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.FinishLoadingEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.results.ScreenshotStore;
import seo.spider.robots.RequestListener;
import seo.spider.spider.HstsPolicy;
import seo.spider.spider.SpiderContext2;
import seo.spider.spider.SpiderRequestHandler;
import uk.co.mivotor.seospider.data.MemorySpiderUrl;

public class RenderEventDispatcher
{
    private static final Logger mLogger = LogManager.getLogger( RenderEventDispatcher.class );
    private SyncPageRenderer mNetworkHandler = null;
    private PageRenderer2 mPageRenderHander = null;

    public RenderEventDispatcher( MemorySpiderUrl pageData, RenderLogPrefix logPrefix, SpiderConfig config,
                    HstsPolicy crawlQueue, SpiderContext2 spiderContext, RequestListener spiderListener,
                    SpiderRequestHandler requestHandler, RendererLifecycle lifecycle, BrowserInstance browser,
                    ScreenshotStore screenShotStore, Function< String, MemorySpiderUrl> getPageDataInstance )
    {
        super();
        // Created first because the page handler's constructor takes it.
        mNetworkHandler = new SyncPageRenderer( logPrefix, pageData, config, spiderContext, spiderListener,
            requestHandler, getPageDataInstance );
        mPageRenderHander = new PageRenderer2( logPrefix, pageData, browser, config, crawlQueue, spiderContext,
            lifecycle, screenShotStore, mNetworkHandler, getPageDataInstance );
    }

    public ResourceData getResults()
    {
        List< MemorySpiderUrl > betterSync = new ArrayList< MemorySpiderUrl >();
        // Page-handler resources come first, followed by the network handler's loaded resources.
        // The two lists are simply concatenated, with no merging of entries.
        betterSync.addAll( mPageRenderHander.getResources() );
        betterSync.addAll( mNetworkHandler.getLoadedResources() );
        return new ResourceData( betterSync, mPageRenderHander.getPayload() );
    }

    public boolean onAuthRequired( AuthRequiredParams params )
    {
        // Blocked URLs get false without the network handler being asked.
        boolean authRequired = false;
        if ( isAllowedUrl( params.getURL() ) )
        {
            authRequired = mNetworkHandler.onAuthRequired( params );
        }
        else
        {
            mLogger.debug( "Ignoring onAuthRequired, url: " + params.getURL() );
        }
        return authRequired;
    }

    public void startLoad( String url )
    {
        mPageRenderHander.loadUrl( url );
    }

    public boolean canLoadResource( ResourceParams params )
    {
        // Blocked URLs get false without the network handler being consulted.
        boolean canLoadResource = false;
        if ( isAllowedUrl( params.getURL() ) )
        {
            canLoadResource = mNetworkHandler.canLoadResource( params );
        }
        else
        {
            mLogger.debug( "Ignoring canLoadResource, url: " + params.getURL() );
        }
        return canLoadResource;
    }

    public void onBeforeUrlRequest( BeforeURLRequestParams params )
    {
        if ( isAllowedUrl( params.getURL() ) )
        {
            // The network handler sees each request before the page handler does.
            mNetworkHandler.onBeforeUrlRequest( params );
            mPageRenderHander.onBeforeUrlRequest( params );
        }
        else
        {
            mLogger.debug( "Ignoring onBeforeURLRequest, url: " + params.getURL() );
        }
    }

    public void onResponseStarted( ResponseStartedParams params )
    {
        if ( isAllowedUrl( params.getURL() ) )
        {
            mPageRenderHander.onResponseStarted( params );
        }
        else
        {
            mLogger.debug( "Ignoring onResponseStarted, url: " + params.getURL() );
        }
    }

    public void onBeforeSendHeaders( BeforeSendHeadersParams params )
    {
        if ( isAllowedUrl( params.getURL() ) )
        {
            mNetworkHandler.onBeforeSendHeaders( params );
        }
        else
        {
            mLogger.debug( "Ignoring onBeforeSendHeaders, url: " + params.getURL() );
        }
    }

    public void onRequestCompleted( RequestCompletedParams params )
    {
        if ( isAllowedUrl( params.getURL() ) )
        {
            mPageRenderHander.onRequestCompleted( params );
        }
        else
        {
            mLogger.debug( "Ignoring onCompleted, url: " + params.getURL() );
        }

    }

    public void onHeadersReceived( HeadersReceivedParams params )
    {
        if ( isAllowedUrl( params.getURL() ) )
        {
            // Same order as for requests: network handler first, then page handler.
            mNetworkHandler.onHeadersReceived( params );
            mPageRenderHander.onHeadersReceived( params );
        }
        else
        {
            mLogger.debug( "Ignoring onHeadersReceived, url: " + params.getURL() );
        }
    }

    public void onDataReceived( DataReceivedParams params )
    {
        if ( isAllowedUrl( params.getURL() ) )
        {
            mPageRenderHander.onDataReceived( params );
        }
        else
        {
            mLogger.debug( "Ignoring onDataReceived, url: " + params.getURL() );
        }
    }

    public void onBeforeRedirect( BeforeRedirectParams params )
    {
        if ( isAllowedUrl( params.getURL() ) )
        {
            mPageRenderHander.onBeforeRedirect( params );
        }
        else
        {
            mLogger.debug( "Ignoring onBeforeRedirect, url: " + params.getURL() );
        }
    }

    public void onFinishLoadingFrame( FinishLoadingEvent event )
    {
        // Frame events are filtered by the frame's validated URL, since they carry no request
        // params.
        String frameURL = event.getValidatedURL();
        if ( isAllowedUrl( frameURL ) )
        {
            mPageRenderHander.onFinishLoading( event );
        }
        else
        {
            mLogger.debug( "Ignoring onFinishLoadingFrame, url: " + frameURL );
        }
    }

    public void onFailLoadingFrame( FailLoadingEvent event )
    {
        String frameURL = event.getValidatedURL();
        if ( isAllowedUrl( frameURL ) )
        {
            mPageRenderHander.onFailLoading( event );
        }
        else
        {
            mLogger.debug( "Ignoring onFailLoadingFrame, url: " + frameURL );
        }
    }

    public void cancelAll()
    {
        // Only the page handler's executor is stopped here. The network handler gets no call.
        mPageRenderHander.stopExecutor();
    }

    private boolean isAllowedUrl( String url )
    {
        return !isBlockedUrl( url );
    }

    // Chrome's dictionary downloads are not part of the rendered page
    private boolean isBlockedUrl( String url )
    {
        // A plain substring test, so any URL with this segment anywhere in it is blocked, whatever
        // its host or scheme.
        return url.contains( "com/edgedl/chrome/dict/" );
    }
}
