/*
 * Render state that waits for outstanding resource requests before flushing. Its
 * startBackStopTimer hook starts the render and stopBackStopTimer stops it. Each completed
 * request, and each finished or failed frame load, checks the context's seen URLs and switches to
 * FlushingState once that collection is empty. If the backstop timer fires first, the pending URLs
 * are logged as a warning and the switch happens anyway. Other network callbacks are ignored.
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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ResourceResponsesState extends BaseEventHandler {
    private static final Logger LOGGER = LogManager.getLogger(ResourceResponsesState.class);

    public ResourceResponsesState(RenderContext context) {
        super("PageRendererASyncAwaitingResourceResponsesState", context);
    }

    @Override
    public void startBackStopTimer() {
        context.startRender();
    }

    @Override
    public void stopBackStopTimer() {
        context.stopRender();
    }

    @Override
    public void onResponseStarted(ResponseStartedParams responseStartedParams) {

    }

    @Override
    public void onBeforeUrlRequest(BeforeURLRequestParams requestParams) {

    }

    @Override
    public void onRequestCompleted(RequestCompletedParams requestCompletedParams) {
        checkDone();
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
        checkDone();
    }

    @Override
    public void onFailLoadingFrame(FailLoadingEvent event) {
        checkDone();
    }

    private void checkDone() {
        // This class only reads the seen-URL collection and never removes from it, so the
        // collection reaches empty only through removals made elsewhere between events.
        if (context.getSeenUrls().isEmpty()) {
            moveToFlushState();
        } else {
            // Supplier form of debug, so the message and the URL list's string are built only when
            // debug logging is on.
            LOGGER.debug(() -> logPrefix("checkDone") + " still waiting for " + context.getSeenUrls());
        }
    }

    @Override
    public void onBackStopTimerFired() {
        LOGGER.warn(logPrefix("backStopTimerFired") + " Will not wait for responses from: " + context.getSeenUrls());
        // Moves on even though URLs are still pending, so a response that never arrives cannot
        // hold the page in this state.
        moveToFlushState();
    }

    private void moveToFlushState() {
        // Replaces this observer with a new FlushingState on the same context.
        context.setRenderObserver(new FlushingState(context));
    }
}
