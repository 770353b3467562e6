/*
 * Exposes each URL's getHttpCanonical value unchanged as a String column titled HTTP Canonical,
 * with no formatting or fallback of its own.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

/**
 * Canonical
 */
public class HttpCanonicalColumn extends ColumnData {
    public HttpCanonicalColumn() {
        super("HTTP Canonical", 400);
    }

    @Override
    public Object getValue(AbstractSpiderUrl link) {
        return link.getHttpCanonical();
    }

    @Override
    public Class<?> getValueType() {
        return String.class;
    }
}
