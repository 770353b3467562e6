/*
 * String column titled Last Modified that returns the URL's getLastModified value exactly as
 * stored.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

/**
 * Last modified column
 */
public class LastModifiedColumn extends ColumnData {

    public LastModifiedColumn() {
        super("Last Modified", 250);
    }

    @Override
    public Object getValue(final AbstractSpiderUrl link) {
        return link.getLastModified();
    }

    @Override
    public Class<?> getValueType() {
        return String.class;
    }
}
