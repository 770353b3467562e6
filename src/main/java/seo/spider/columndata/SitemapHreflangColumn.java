/*
 * Numbered column for one entry of a URL's sitemap hreflang list. The list-item handling is
 * inherited from ListItemStringColumn, and this class supplies the list, the group name and the
 * title pattern.
 */
package seo.spider.columndata;

import java.util.List;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.LinkDetails;

public class SitemapHreflangColumn extends ListItemStringColumn {
    public SitemapHreflangColumn(final int i) {
        super(i, "Sitemap hreflang %d", "Sitemap hreflang");
    }

    @Override
    public String getGroupName() {
        return "Sitemap hreflang";
    }

    /**
     * Uses the constructor's pattern, so callers get the name of column i without creating an
     * instance.
     */
    public static String toDisplayNumber(int i) {
        return formatName(i, "Sitemap hreflang %d");
    }

    @Override
    protected List<LinkDetails> getItems(final AbstractSpiderUrl link) {
        return link.getSitemapHreflangs();
    }
}
