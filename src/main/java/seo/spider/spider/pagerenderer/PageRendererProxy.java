/*
 * Holds no state of its own, so every instance reaches the same static PageRenderer methods.
 * resize maps to setDimension, passing the AWT Dimension through unchanged.
 */
package seo.spider.spider.pagerenderer;

import java.awt.Dimension;

/**
 * Forwards control calls to the static PageRenderer methods.
 */
public class PageRendererProxy implements PageRendererControl {

    @Override
    public void clearCaches() {
        PageRenderer.clearCaches();
    }

    @Override
    public void resize(Dimension size) {
        PageRenderer.setDimension(size);
    }

    @Override
    public void setUserAgent(String userAgent) {
        PageRenderer.setUserAgent(userAgent);
    }
}
