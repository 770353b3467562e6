/*
 * Loading state of a page render. Starting and stopping the back-stop timer start and stop
 * rendering on the context. A redirect of the base URL moves to the state that waits for the frame
 * to finish loading. When the timer fires, the page is marked as a timeout or the seen URLs are
 * logged, and shutdown starts either way.
 */
package seo.spider.spider.pagerenderer;

import com.teamdev.jxbrowser.chromium.BeforeRedirectParams;

import lombok.extern.log4j.Log4j2;

@Log4j2
public class PageRendererLoadingState extends PageRenderHandler {

    public PageRendererLoadingState(RenderContext context) {
        super("PageRendererASyncLoadingState", context);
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
    public void onBeforeRedirect(BeforeRedirectParams params) {
        // Changes state only when handleBeforeRedirect returns true and the redirect is for the
        // base URL.
        if (handleBeforeRedirect(params)) {
            if (context.isBaseUrl(params.getURL())) {
                attach(new RedirectAwaitingFinishLoadingFrameState(context));
            }
        }
    }

    @Override
    public void onBackStopTimerFired() {
        if (shouldProcessDocument()) {
            context.getPageData().setStatus("Connection Timeout");
        } else {
            final String seenUrls = context.getSeenUrls().toString();
            log.warn(logPrefix("backStopTimerFired") + seenUrls);
        }

        startShutdown();
    }

    private boolean shouldProcessDocument() {
        // Holds only when the page's own URL is the one URL seen: [page] gives true, while [page,
        // other] gives false and the URLs are logged instead.
        return context.getSeenUrls().size() == 1
            && context.getSeenUrls().contains(context.getPageData().getUrl());
    }
}
