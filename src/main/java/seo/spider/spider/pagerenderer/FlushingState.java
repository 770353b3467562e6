/*
 * Render state that ends the page: its startBackStopTimer hook calls finishRender and then
 * onRenderComplete on the context. Every network and frame-load callback is overridden with an
 * empty body, so events that still arrive change nothing. cancel pauses the render through the
 * context.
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

public class FlushingState extends BaseEventHandler {

    public FlushingState(RenderContext context) {
        super("PageRendererASyncAwaitingFlushState", context);
    }


    @Override
    public void startBackStopTimer() {
        // finishRender runs first, so completion is reported only after the render has been
        // finished.
        context.finishRender();

        context.onRenderComplete();
    }

    /**
     * Empty overrides replace the base class's handling, so late events have no effect in this
     * state.
     */
    @Override
    public void onResponseStarted(ResponseStartedParams responseStartedParams) {

    }

    @Override
    public void onBeforeUrlRequest(BeforeURLRequestParams requestParams) {

    }

    @Override
    public void onRequestCompleted(RequestCompletedParams requestCompletedParams) {

    }

    @Override
    public void onHeadersReceived(HeadersReceivedParams headersReceivedParams) {

    }

    @Override
    public void onDataReceived(DataReceivedParams dataReceivedParams) {

    }

    @Override
    public void onBeforeRedirect(BeforeRedirectParams redirectParams) {

    }

    @Override
    public void onFinishLoadingFrame(FinishLoadingEvent event) {

    }

    @Override
    public void onFailLoadingFrame(FailLoadingEvent event) {

    }

    @Override
    public void cancel() {
        context.pauseRender();
    }
}
