/*
 * Column that counts the meta keyword tags of each URL, giving 0 when there are none, as an
 * Integer.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public class MetaKeywordOccurrencesColumn extends ColumnData {

    public MetaKeywordOccurrencesColumn() {
        super("Occurrences", 100);
    }

    @Override
    public Object getValue(AbstractSpiderUrl abstractSpiderUrl) {
        return abstractSpiderUrl.getMetaKeywords().size();
    }

    @Override
    public Class<?> getValueType() {
        return Integer.class;
    }
}
