/*
 * Handles the rest of a page render once a redirect has been taken. Header and data events reach
 * the superclass only when they concern the page's own URL, while response-start,
 * request-completed and any further redirects are ignored. The state ends through `startShutdown`
 * in one of two ways. Either the main frame finishes or fails loading, after its validated URL is
 * passed to the job's `removeLoaded`, or the back-stop timer fires. Starting and stopping the
 * back-stop timer are delegated to the context's `startRender` and `stopRender`.
 */
package seo.spider.spider.pagerenderer;

import com.teamdev.jxbrowser.chromium.BeforeRedirectParams;
import com.teamdev.jxbrowser.chromium.DataReceivedParams;
import com.teamdev.jxbrowser.chromium.HeadersReceivedParams;
import com.teamdev.jxbrowser.chromium.RequestCompletedParams;
import com.teamdev.jxbrowser.chromium.ResponseStartedParams;
import com.teamdev.jxbrowser.chromium.events.FailLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.FinishLoadingEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RedirectAwaitingFinishLoadingFrameState extends PageRenderHandler
{
    private static final Logger mLogger = LogManager.getLogger( RedirectAwaitingFinishLoadingFrameState.class );

    public RedirectAwaitingFinishLoadingFrameState( RenderContext context )
    {
        super( "PageRendererASyncRedirectAwaitingFinishLoadingFrameState", context );
    }

    @Override
    public void startBackStopTimer()
    {
        context.startRender();
    }

    @Override
    public void stopBackStopTimer()
    {
        context.stopRender();
    }

    @Override
    public void onResponseStarted( ResponseStartedParams params )
    {
    }

    @Override
    public void onRequestCompleted( RequestCompletedParams params )
    {
    }

    @Override
    public void onHeadersReceived( HeadersReceivedParams params )
    {
        // Headers from subresources or other URLs are dropped in this state, and only the base
        // URL's headers go on to the default handling.
        if ( context.isBaseUrl( params.getURL() ) )
        {
            super.onHeadersReceived( params );
        }
    }

    @Override
    public void onDataReceived( DataReceivedParams params )
    {
        // As with headers, data is forwarded only when it belongs to the base URL.
        if ( context.isBaseUrl( params.getURL() ) )
        {
            super.onDataReceived( params );
        }
    }

    @Override
    public void onBeforeRedirect( BeforeRedirectParams params )
    {
        // further redirects are ignored in this state
    }

    @Override
    public void onFinishLoadingFrame( FinishLoadingEvent event )
    {
        // Finishing and failing are treated the same, so a failed main-frame load still ends the
        // render.
        handleMainFrameLoad( event.isMainFrame(), event.getValidatedURL() );
    }

    @Override
    public void onFailLoadingFrame( FailLoadingEvent event )
    {
        handleMainFrameLoad( event.isMainFrame(), event.getValidatedURL() );
    }

    @Override
    public void onBackStopTimerFired()
    {
        mLogger.warn( logPrefix( "backStopTimerFired" ) );
        // Reaching the timer ends the render without waiting any longer for the main frame.
        startShutdown();
    }

    // only the main frame finishing or failing ends this state
    private void handleMainFrameLoad( boolean isMainframe, String resolvedUrl )
    {
        if ( isMainframe )
        {
            // Subframe events never get here, so only the main frame's URL is passed to the
            // tracker, and that happens before shutdown.
            context.getSpiderJob().removeLoaded( resolvedUrl );
            startShutdown();
        }
    }
}
