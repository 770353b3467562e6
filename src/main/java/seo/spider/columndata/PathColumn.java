/*
 * Visible String column titled Path whose getValue returns null for every URL.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public class PathColumn extends ColumnData {
    public PathColumn() {
        super("Path", "Path", 400, true);
    }

    @Override
    public Object getValue(AbstractSpiderUrl abstractSpiderUrl) {
        return null;
    }

    @Override
    public Class<?> getValueType() {
        return String.class;
    }
}
