/*
 * Last render state; its startBackStopTimer hook only calls removeLoaded on the spider job with
 * the page's URL.
 */
package seo.spider.spider.pagerenderer;

public class DoneState extends BaseEventHandler {
    public DoneState(RenderContext context) {
        super("PageRendererASyncDoneState", context);
    }

    @Override
    public void startBackStopTimer() {
        context.getSpiderJob().removeLoaded(context.getPageData().getUrl());
    }
}
