/*
 * Pairs a list of ColumnMetaData with one ColumnAccessors, so a single getter, setter and value
 * type is stored against every column in that list.
 */
package seo.spider.columndata;

import java.util.List;

class ColumnBinding {
    private final List<ColumnMetaData> columns;
    private final ColumnAccessors accessors;

    public ColumnBinding(List<ColumnMetaData> columns, ColumnAccessors accessors) {
        this.columns = columns;
        this.accessors = accessors;
    }

    public List<ColumnMetaData> getColumns() {
        return columns;
    }

    public ColumnAccessors getAccessors() {
        return accessors;
    }
}
