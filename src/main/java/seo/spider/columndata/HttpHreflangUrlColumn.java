/*
 * URL column for the numbered HTTP hreflang entry, built on ListItemColumn. It supplies the HTTP
 * hreflang list, the HTTP hreflang group name and a title pattern that the static helper shares.
 */
package seo.spider.columndata;

import java.util.List;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.LinkDetails;

public class HttpHreflangUrlColumn extends ListItemColumn {
    public HttpHreflangUrlColumn(int i) {
        super(i, "HTTP hreflang %d URL", "HTTP hreflang URL");
    }

    /**
     * Uses the same pattern as the constructor, so the result matches the title of the column
     * built with the same i.
     */
    public static String toDisplayNumber(int i) {
        return formatName(i, "HTTP hreflang %d URL");
    }

    @Override
    public String getGroupName() {
        return "HTTP hreflang";
    }

    @Override
    protected List<LinkDetails> getItems(AbstractSpiderUrl link) {
        return link.getHttpHreflangs();
    }
}
