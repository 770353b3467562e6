/*
 * Picks the engine once, when the class loads: a PageRendererProxy when rendering is available,
 * otherwise a no-op listener.
 */
package seo.spider.spider.pagerenderer;

public class RenderEngineFactory {

    private static PageRendererControl engine = RenderingSupport.isAvailable() ? new PageRendererProxy() : new NoOpPageRendererListener();

    public static PageRendererControl getEngine() {
        return engine;
    }
}
