/*
 * First state of a page render: it resumes rendering, then moves to the loading state if the
 * browser accepts the URL. Otherwise it marks the page "Rendering Failed" and begins shutdown.
 */
package seo.spider.spider.pagerenderer;

public class InitialRenderState extends BaseEventHandler {

    public InitialRenderState(RenderContext context) {
        super("PageRendererASyncIdleState", context);
    }

    @Override
    public void navigateTo(String url) {
        context.resumeRender();
        if (context.getBrowser().acceptsUrl(url)) {
            attach(new PageRendererLoadingState(context));
        } else {
            context.getPageData().setStatus("Rendering Failed");
            startShutdown();
        }
    }
}
