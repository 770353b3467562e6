package seo.spider.spider.pagerenderer;

import java.awt.Dimension;

/**
 * Forwards control calls to the static PageRenderer methods; each calls a differently named
 * static, so check the target before relying on the method name.
 */
public class PageRendererProxy implements PageRendererControl {

    @Override
    public void start() {
        PageRenderer.clearCaches();
    }

    @Override
    public void resize(Dimension size) {
        PageRenderer.setDimension(size);
    }

    @Override
    public void loadUrl(String url) {
        PageRenderer.setUserAgent(url);
    }
}
