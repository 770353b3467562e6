/*
 * Numbered column for one entry of a URL's HTTP hreflang list. The list-item handling is inherited
 * from ListItemStringColumn, and this class supplies the HTTP hreflang list, the group name and
 * the title pattern.
 */
package seo.spider.columndata;

import java.util.List;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.LinkDetails;

public class HttpHreflangColumn extends ListItemStringColumn {
    public HttpHreflangColumn(final int i) {
        super(i, "HTTP hreflang %d", "HTTP hreflang");
    }

    @Override
    public String getGroupName() {
        return "HTTP hreflang";
    }

    /**
     * Builds a title from the same pattern the constructor passes up, so callers can get the name
     * of column i without creating one.
     */
    public static String toDisplayNumber(int i) {
        return formatName(i, "HTTP hreflang %d");
    }

    @Override
    protected List<LinkDetails> getItems(final AbstractSpiderUrl link) {
        return link.getHttpHreflangs();
    }
}
