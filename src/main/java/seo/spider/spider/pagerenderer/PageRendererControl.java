/*
 * Commands a caller gives a page renderer; none returns a result.
 */
package seo.spider.spider.pagerenderer;

import java.awt.Dimension;

public interface PageRendererControl {

    void clearCaches();
    void resize(Dimension size);
    void setUserAgent(String userAgent);

}
