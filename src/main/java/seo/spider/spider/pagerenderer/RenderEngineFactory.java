package seo.spider.spider.pagerenderer;

public class RenderEngineFactory {

    /**
     * Chosen once at class load; it does not switch if availability changes after that.
     */
    private static PageRenderer engine = RenderingSupport.isAvailable() ? new PageRendererProxy() : new NoOpPageRendererListener();

    public static PageRenderer getEngine() {
        return engine;
    }
}
