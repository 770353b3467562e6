package seo.spider.spider.pagerenderer;

import java.awt.Dimension;

/**
 * Implementations come from RenderEngineFactory.
 */
public interface PageRendererControl {

    void start();
    void resize(Dimension size);
    void loadUrl(String url);

}
