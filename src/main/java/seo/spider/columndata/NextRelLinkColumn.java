/*
 * Numbered rel="next" column. Column n shows the URL of the URL's nth rel next link, or an empty
 * string when there are fewer links.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.RelNextLink;

public class NextRelLinkColumn extends ColumnData {
    private final int index;

    public NextRelLinkColumn(int displayed) {
        super(buildName(displayed), "rel=\"next\"", 500, true);
        // The displayed number starts at 1 and the list index at 0, so column 1 reads element 0.
        index = displayed-1;
    }

    /**
     * For example, 1 gives rel="next" followed by a space and 1.
     */
    private static String buildName(int index) {
        return "rel=\"next\"" + " " + index;
    }

    @Override
    public Object getValue(AbstractSpiderUrl link) {
        String val = "";
        int n = link.getRelNextLinks().size();

        if (index < n){
            // The list element is cast to RelNextLink to reach getUrl. Any other element type
            // throws ClassCastException.
            val = ((RelNextLink) link.getRelNextLinks().get(index)).getUrl();
        }

        return val;
    }

    @Override
    public Class<?> getValueType() {
        return String.class;
    }
}
