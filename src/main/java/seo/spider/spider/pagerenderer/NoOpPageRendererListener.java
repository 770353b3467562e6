/*
 * Implements PageRendererControl with empty methods, so cache clears, resizes and user-agent
 * changes have no effect.
 */
package seo.spider.spider.pagerenderer;

import java.awt.Dimension;

public class NoOpPageRendererListener implements PageRendererControl {

    @Override
    public void clearCaches() {

    }

    @Override
    public void resize(Dimension size) {

    }

    @Override
    public void setUserAgent(String userAgent) {

    }
}
