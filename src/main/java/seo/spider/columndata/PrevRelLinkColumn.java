/*
 * Numbered rel="prev" column. Column n shows the URL of the URL's nth rel prev link, or an empty
 * string when there are fewer links.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.RelPrevLink;

public class PrevRelLinkColumn extends ColumnData {
    private final int index;

    public PrevRelLinkColumn(int displayed) {
        super(buildName(displayed), "rel=\"prev\"", 500, true);
        // Column 1 maps to list index 0.
        index = displayed-1;
    }

    /**
     * For example, 2 gives rel="prev" followed by a space and 2.
     */
    private static String buildName(int index) {
        return "rel=\"prev\"" + " " + index;
    }

    @Override
    public Object getValue(AbstractSpiderUrl link) {
        String val = "";
        int n = link.getRelPrevLinks().size();

        if (index < n){
            // The element is cast to RelPrevLink for getUrl. Any other element type throws
            // ClassCastException.
            val = ((RelPrevLink) link.getRelPrevLinks().get(index)).getUrl();
        }

        return val;
    }

    @Override
    public Class<?> getValueType() {
        return String.class;
    }
}
