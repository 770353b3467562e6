/*
 * Maps MajesticMetricsItem constants to columns of the majestic_api table, with the encoded URL
 * column first. columns() gives the full schema. metricsFor and columnsFor give the subset
 * matching one ApiMetrics2, chosen by the Majestic endpoint its keys belong to. That endpoint is
 * recognised by comparing the keys with the instance field names of the endpoint response classes,
 * found via reflection. Column names are the enum constant names passed through DBHelpers.safeSql.
 */
package uk.co.mivotor.seospider.db;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import seo.spider.columndata.MajesticMetricsItem;

import uk.co.mivotor.db.utils.DBHelpers;
import uk.co.mivotor.db.utils.DbInputOutputType;
import uk.co.mivotor.db.utils.TableField;
import uk.co.mivotor.db.utils.TableFieldDataType;
import uk.co.mivotor.seospider.api.metrics.ApiMetrics2;
import uk.co.mivotor.seospider.api.majestic.response.MajesticAnchorTextMetrics;
import uk.co.mivotor.seospider.api.majestic.response.MajesticIndexItemInfoMetrics;

public class MajesticTableFields {


    public static final TableField urlColumn = UrlColumns.urlColumn;


    /**
     * The URL comes first, then every item in enum declaration order; insertRow's parameter
     * bindings depend on this exact order.
     */
    public static List<TableField> columns() {
        List<TableField> fields = new ArrayList<>();
        fields.add(urlColumn);
        fields.addAll(Stream.of(MajesticMetricsItem.values()).map(MajesticTableFields::toColumn).collect(Collectors.toList()));
        return Collections.unmodifiableList(fields);
    }


    public static List<TableField> columnsFor(ApiMetrics2 metrics) {
        List<TableField> columns = new ArrayList<>();
        columns.add(urlColumn);
        columns.addAll(metricsFor(metrics).stream().map(MajesticTableFields::toColumn).collect(Collectors.toList()));
        return Collections.unmodifiableList(columns);
    }

    /**
     * If any key equals an instance field name of MajesticIndexItemInfoMetrics, the result is all
     * GetIndexItemInfo items. Otherwise, if any key without its last character names a field of
     * MajesticAnchorTextMetrics, the result is all GetAnchorText items. Otherwise the list is
     * empty. Index-info matches win when both would apply.
     */
    public static List<MajesticMetricsItem> metricsFor(ApiMetrics2 metrics) {
        final Set<String> indexInfoMetrics = fieldNamesOf(MajesticIndexItemInfoMetrics.class);
        final Set<String> anchorTextMetrics = fieldNamesOf(MajesticAnchorTextMetrics.class);
        List<MajesticMetricsItem> bulkItems = new ArrayList<>();
        if (metrics.keys().stream().anyMatch(k -> indexInfoMetrics.contains(k))) {
            bulkItems.addAll(itemsByEndpoint("GetIndexItemInfo"));
        } else if (metrics.keys().stream().anyMatch(k -> anchorTextMetrics.contains(k.substring(0, k.length() - 1)))) {
            bulkItems.addAll(itemsByEndpoint("GetAnchorText"));
        }
        return Collections.unmodifiableList(bulkItems);
    }

    public static String columnName(final MajesticMetricsItem metricsItem) {
        return DBHelpers.safeSql(metricsItem.name());
    }


    /**
     * String items get a 4000-character string column. Other types take their SQL type from
     * TableFieldDataType.MAP by simple class name, and every item takes its I/O type from
     * DbInputOutputType.MAP the same way. For example, a Long item looks up "Long".
     */
    private static TableField toColumn(final MajesticMetricsItem metricsItem) {
        String fieldName = columnName(metricsItem);
        String dataType;
        if (metricsItem.getValueType().equals(String.class)) {
            dataType = TableFieldDataType.string(4000);
        } else {
            dataType = TableFieldDataType.MAP.get(metricsItem.getValueType().getSimpleName());
        }
        return new TableField(fieldName, dataType, DbInputOutputType.MAP.get(metricsItem.getValueType().getSimpleName()));
    }

    /**
     * Keeps only non-static fields and reflects afresh on every call.
     */
    private static Set<String> fieldNamesOf(Class<?> clazz) {
        return Stream.of(clazz.getDeclaredFields())
                .filter(f -> !Modifier.isStatic(f.getModifiers()))
                .map(Field::getName)
                .collect(Collectors.toSet());
    }

    /**
     * Selects items whose command equals the endpoint name exactly, in enum order.
     */
    private static List<MajesticMetricsItem> itemsByEndpoint(String endpoint) {
        return Stream.of(MajesticMetricsItem.values())
                .filter(item -> item.getCommand().equals(endpoint))
                .collect(Collectors.toList());
    }
}
