/*
 * Operations a render target offers: accepting urls and view sizes, a name, an optional wait in
 * seconds, and finishing.
 */
package seo.spider.spider.pagerenderer;

import java.util.Optional;

import uk.co.mivotor.utils.ui.Dimension;

public interface RenderSession {

    boolean acceptsUrl(String url);

    String getName();

    Optional<Integer> getWaitSeconds();

    boolean acceptsViewSize(Dimension mViewSize);

    void finish();
}
