/*
 * Column over a URL's HTML hreflang entries, named from the "HTML hreflang %d URL" pattern and
 * grouped under "HTML hreflang" alongside HreflangColumn.
 */
package seo.spider.columndata;

import java.util.List;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.LinkDetails;

public class HreflangUrlColumn extends ListItemColumn {

    public HreflangUrlColumn(int index) {
        super(index, "HTML hreflang %d URL", "HTML hreflang URL");
    }


    /**
     * Same pattern as the constructor; ColumnRegistry uses the result as the map key for this
     * column.
     */
    public static String toDisplayNumber(int i) {
        return ListItemColumn.formatName(i, "HTML hreflang %d URL");
    }

    @Override
    public String getGroupName() {
        return "HTML hreflang";
    }

    @Override
    protected List<LinkDetails> getItems(AbstractSpiderUrl url) {
        return url.getHtmlHreflangs();
    }
}
