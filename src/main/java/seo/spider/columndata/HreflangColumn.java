/*
 * String column over a URL's HTML hreflang entries, numbered through the "HTML hreflang %d"
 * pattern and grouped under "HTML hreflang".
 */
package seo.spider.columndata;

import java.util.List;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.LinkDetails;

public class HreflangColumn extends ListItemStringColumn {

    public HreflangColumn(int index) {
        super(index, "HTML hreflang %d", "HTML hreflang");
    }

    @Override
    public String getGroupName() {
        return "HTML hreflang";
    }


    /**
     * Applies the constructor's pattern to a number; ColumnRegistry uses the result as the column
     * map key.
     */
    public static String toDisplayNumber(int i) {
        return formatName(i, "HTML hreflang %d");
    }

    @Override
    protected List<LinkDetails> getItems(AbstractSpiderUrl url) {
        return url.getHtmlHreflangs();
    }
}
