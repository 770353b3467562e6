/*
 * String column titled Pretty URL that returns the URL's getPrettyUrl value unchanged.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

/**
 * Pretty URL column.
 */
public class PrettyUrlColumn extends ColumnData {
    public PrettyUrlColumn() {
        super("Pretty URL", 500);
    }

    @Override
    public Object getValue(final AbstractSpiderUrl link) {
        return link.getPrettyUrl();
    }

    @Override
    public Class<?> getValueType() {
        return String.class;
    }
}
