/*
 * Default state for rendering one page: every browser callback is logged as an invalid event and
 * otherwise ignored, so each subclass overrides only the events it expects in its state. All
 * states share one RenderContext, and a state moves to the next by attaching a new handler as the
 * context's render observer. startShutdown is the common exit. It deactivates the result store,
 * resets and finishes the browser, and then waits for outstanding resource responses, or flushes
 * when the browser will not load a blank page.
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

import uk.co.mivotor.browser.JxBrowserLogs;

/**
 * Handles events from the browser.
 */
public class BaseEventHandler implements RenderFrameListener{

    private static final Logger logger = LogManager.getLogger(BaseEventHandler.class);

    /**
     * The url this handler was created for, returned unchanged by getUrl.
     */
    private final String url;

    /**
     * Shared by every state of one render; each transition hands the same context to the next
     * handler.
     */
    protected final RenderContext context;

    /**
     * Protected, so outside this package only subclasses can create a handler.
     */
    protected BaseEventHandler(String url, RenderContext context) {
        this.url = url;
        this.context = context;
    }


    // ========================================================================
    // RenderFrameListener implementation
    // ========================================================================

    public final void attach(BaseEventHandler newObserver) {
        // From this call on, the context routes events to newObserver. Any code after the call in
        // the caller still runs on the old handler.
        context.setRenderObserver(newObserver);
    }

    @Override
    public final String getUrl() {
        return url;
    }

    /**
     * The timer hooks do nothing by default, unlike the other events, so states without a
     * back-stop timer can receive them without any warning.
     */
    @Override
    public void startBackStopTimer() {
        // nop
    }

    @Override
    public void stopBackStopTimer() {
        // nop
    }

    /**
     * Each event from here down is unexpected in a state that does not override it: it is logged
     * at warn level with a description of its parameters, and the state does not change.
     */
    @Override
    public void navigateTo(String nextUrl) {
        logger.warn(logPrefix("loadURL") + "Invalid event url=" + nextUrl);
    }

    @Override
    public void cancel() {
        logger.warn(logPrefix("flushed") + "Invalid event");
    }

    @Override
    public void onBeforeUrlRequest(BeforeURLRequestParams params) {
        logger.warn(logPrefix("onBeforeURLRequest") + "Invalid event " + JxBrowserLogs.describeBeforeUrlRequest(params));
    }

    @Override
    public void onResponseStarted(ResponseStartedParams params) {
        logger.warn(logPrefix("onResponseStarted") + "Invalid event " + JxBrowserLogs.describeResponseStarted(params));
    }

    @Override
    public void onRequestCompleted(RequestCompletedParams params) {
        logger.warn(logPrefix("onCompleted") + "Invalid event " + JxBrowserLogs.describeRequestCompleted(params));
    }

    @Override
    public void onHeadersReceived(HeadersReceivedParams params) {
        logger.warn(logPrefix("onHeadersReceived") + "Invalid event " + JxBrowserLogs.describeHeadersReceived(params));
    }

    @Override
    public void onDataReceived(DataReceivedParams params) {
        logger.warn(logPrefix("onDataReceived") + "Invalid event " + JxBrowserLogs.describeDataReceived(params));
    }

    @Override
    public void onBeforeRedirect(BeforeRedirectParams params) {
        logger.warn(logPrefix("onBeforeRedirect") + "Invalid event " + JxBrowserLogs.describeBeforeRedirect(params));
    }

    @Override
    public void onFinishLoadingFrame(FinishLoadingEvent event) {
        logger.warn(logPrefix("onFinishLoadingFrame") + "Invalid event " + event);
    }

    @Override
    public void onFailLoadingFrame(FailLoadingEvent event) {
        logger.warn(logPrefix("onFailLoadingFrame") + "Invalid event " + event);
    }


    @Override
    public void complete() {
        logger.warn(logPrefix("ajaxWaitTimerFired") + "Invalid event");
    }

    @Override
    public void onBackStopTimerFired() {
        logger.warn(logPrefix("backStopTimerFired") + "Invalid event");
    }


    // ========================================================================
    // Helpers
    // ========================================================================

    protected final String logPrefix(String method) {
        // The prefix comes from context.rewriteUrl applied to the method name, and every warning
        // in this class starts with it.
        return context.rewriteUrl(method);
    }

    /**
     * Await remaining page requests
     */
    protected final void startShutdown() {

        // The lambda defers building the seen-url string until debug logging is actually enabled.
        logger.debug(() -> logPrefix("startShutdown awaiting loading resources " + context.getSeenUrls()));

        context.getResultStore().deactivate();

        context.resetBrowser();
        context.getBrowser().finish();

        // about:blank is recorded as seen before the check below, so it is present whichever
        // branch runs.
        context.getSeenUrls().add("about:blank");
        // When the browser accepts about:blank, the next state awaits the remaining resource
        // responses; otherwise the context goes straight to flushing. Both branches end in
        // setRenderObserver, since attach delegates to it.
        if (context.getBrowser().acceptsUrl("about:blank")) {
            attach(new ResourceResponsesState(context));
        } else {
            context.setRenderObserver(new FlushingState(context));
        }
    }
}
