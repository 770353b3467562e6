/*
 * Confirmation-status column for the numbered sitemap hreflang entry. It passes the results bundle
 * to ListItemSeoElementColumn and supplies the URL's sitemap hreflang list and group name.
 */
package seo.spider.columndata;

import java.util.List;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.LinkDetails;
import seo.spider.results.SpiderResultsBundle;

public class SitemapHreflangConfirmationColumn extends ListItemSeoElementColumn {
    /**
     * The bundle is handed to the superclass, and this class stores nothing itself.
     */
    public SitemapHreflangConfirmationColumn(final int i, final SpiderResultsBundle results) {
        super(i, "Sitemap hreflang %d Confirmation Status", results);
    }

    @Override
    public String getGroupName() {
        return "Sitemap hreflang";
    }

    @Override
    protected List<LinkDetails> getItems(final AbstractSpiderUrl link) {
        return link.getSitemapHreflangs();
    }
}
