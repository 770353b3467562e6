/*
 * Answers the browser's per-resource load query by asking the renderer's state machine, so the
 * state in force decides whether each resource may load.
 */
package seo.spider.spider.pagerenderer;

import com.teamdev.jxbrowser.chromium.ResourceHandler;
import com.teamdev.jxbrowser.chromium.ResourceParams;

class ResourceLoadFilter implements ResourceHandler {
    final PageRenderer renderer;

    ResourceLoadFilter(PageRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public boolean canLoadResource(ResourceParams resourceParams) {
        return renderer.stateMachine.canLoadResource(resourceParams);
    }
}
