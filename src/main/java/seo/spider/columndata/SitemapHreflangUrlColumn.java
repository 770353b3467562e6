/*
 * URL column for the numbered sitemap hreflang entry, built on ListItemColumn. It supplies the
 * sitemap hreflang list, the group name and a title pattern shared with the static helper.
 */
package seo.spider.columndata;

import java.util.List;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.LinkDetails;

public class SitemapHreflangUrlColumn extends ListItemColumn {
    public SitemapHreflangUrlColumn(int i) {
        super(i, "Sitemap hreflang %d URL", "Sitemap hreflang URL");
    }

    /**
     * Builds the name from the same pattern as the constructor, so it matches the title of the
     * column built with the same i.
     */
    public static String toDisplayNumber(int i) {
        return formatName(i, "Sitemap hreflang %d URL");
    }

    @Override
    public String getGroupName() {
        return "Sitemap hreflang";
    }

    @Override
    protected List<LinkDetails> getItems(AbstractSpiderUrl link) {
        return link.getSitemapHreflangs();
    }
}
