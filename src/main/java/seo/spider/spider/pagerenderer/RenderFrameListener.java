/*
 * Declares a listener for one page's render. Alongside the JxBrowser network callbacks (request,
 * response start, headers, data, redirect, completion) and the main and subframe finish and fail
 * events, each taking the library's parameter or event object, it has controls to navigate,
 * cancel, complete, start and stop a back-stop timer, and react to that timer firing.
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

public interface RenderFrameListener
{
    String getUrl();

    void startBackStopTimer();

    void stopBackStopTimer();

    void navigateTo( String url );

    void cancel();

    void complete();

    void onBackStopTimerFired();

    void onBeforeUrlRequest( BeforeURLRequestParams params );

    void onResponseStarted( ResponseStartedParams params );

    void onRequestCompleted( RequestCompletedParams params );

    void onHeadersReceived( HeadersReceivedParams params );

    void onDataReceived( DataReceivedParams params );

    void onBeforeRedirect( BeforeRedirectParams params );

    void onFinishLoadingFrame( FinishLoadingEvent event );

    void onFailLoadingFrame( FailLoadingEvent event );
}
