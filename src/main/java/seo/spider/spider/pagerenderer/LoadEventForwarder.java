/*
 * Passes finished and failed frame-load events to the renderer's state machine. It reads
 * renderer.stateMachine on each event rather than caching it. Other load events fall through to
 * LoadAdapter's default handling.
 */
package seo.spider.spider.pagerenderer;

import com.teamdev.jxbrowser.chromium.events.FailLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.FinishLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.LoadAdapter;

class LoadEventForwarder extends LoadAdapter {
    final PageRenderer renderer;

    LoadEventForwarder(PageRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void onFinishLoadingFrame(FinishLoadingEvent event) {
        renderer.stateMachine.onFinishLoadingFrame(event);
    }

    @Override
    public void onFailLoadingFrame(FailLoadingEvent event) {
        renderer.stateMachine.onFailLoadingFrame(event);
    }
}
