/*
 * Column whose value for each URL is the number of its description meta tags, reported as an
 * Integer.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public class DataOccurrencesColumn extends ColumnData {

    public DataOccurrencesColumn() {
        super("Occurrences", 100);
    }

    @Override
    public Object getValue(AbstractSpiderUrl abstractSpiderUrl) {
        // Counts the URL's description meta tags.
        return abstractSpiderUrl.getDescriptionMetaTags().size();
    }

    @Override
    public Class<?> getValueType() {
        // Integer, matching the list size that getValue returns.
        return Integer.class;
    }
}
