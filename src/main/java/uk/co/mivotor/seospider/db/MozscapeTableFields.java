/*
 * Maps MozscapeMetricsItem constants to mozscape_api columns, with the encoded URL as primary key
 * in first position. columns() gives the full schema, while columnsFor and metricsFor give the
 * subset whose API names occur as keys in an ApiMetrics2. Each column's SQL type and I/O type are
 * both looked up by the simple name of the item's DB type.
 */
package uk.co.mivotor.seospider.db;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import seo.spider.columndata.MozscapeMetricsItem;

import uk.co.mivotor.db.utils.DBHelpers;
import uk.co.mivotor.db.utils.DbInputOutputType;
import uk.co.mivotor.db.utils.TableField;
import uk.co.mivotor.db.utils.TableFieldDataType;
import uk.co.mivotor.seospider.api.metrics.ApiMetrics2;

public class MozscapeTableFields {

    public static final TableField urlColumn = UrlColumns.primaryUrlColumn;

    /**
     * The URL comes first and then every item in enum order; insertRow's bindings depend on this
     * order.
     */
    public static List<TableField> columns() {
        List<TableField> fields = new ArrayList<>();
        fields.add(urlColumn);
        fields.addAll(Stream.of(MozscapeMetricsItem.values()).map(MozscapeTableFields::toColumn).collect(Collectors.toList()));
        return Collections.unmodifiableList(fields);
    }

    /**
     * Returns an unmodifiable copy with the same contents as columns().
     */
    public static List<TableField> allColumns() {
        List<TableField> dbFields = new ArrayList<>();
        dbFields.addAll(columns());
        return Collections.unmodifiableList(dbFields);
    }

    /**
     * Unlike columns(), this returns a mutable list.
     */
    public static List<TableField> columnsFor(ApiMetrics2 metrics) {
        List<TableField> columns = new ArrayList<>();
        columns.add(urlColumn);
        columns.addAll(metricsFor(metrics).stream().map(MozscapeTableFields::toColumn).collect(Collectors.toList()));
        return columns;
    }

    /**
     * Keeps enum order and includes an item only when its API name is exactly one of the keys.
     * Metrics with no matching keys give an empty list.
     */
    public static List<MozscapeMetricsItem> metricsFor(ApiMetrics2 metrics) {
        return Stream.of(MozscapeMetricsItem.values()).filter(item -> metrics.keys().contains(item.getApiName())).collect(Collectors.toList());
    }

    public static String columnName(final MozscapeMetricsItem metricsItem) {
        return DBHelpers.safeSql(metricsItem.name());
    }


    /**
     * For example, an Integer DB type looks up "Integer" in both maps. String items get no special
     * length, unlike the Majestic columns.
     */
    private static TableField toColumn(final MozscapeMetricsItem metricsItem) {
        String fieldName = columnName(metricsItem);
        String dbTypeName = metricsItem.getDbType().getSimpleName();
        return new TableField(fieldName, TableFieldDataType.MAP.get(dbTypeName), DbInputOutputType.MAP.get(dbTypeName));
    }
}
