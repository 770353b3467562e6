/*
 * Derives the google_analytics column list from the catalog of analytics headers. It holds a
 * unique ga_key, the primary URL column, then one 4000-character string column per header, named
 * by toColumnName. getFields covers every catalog header. getFieldsFor and filterHeaders keep only
 * headers whose GA name is a key of the given metrics. Both keep catalog order, so a column list
 * and its header list line up position by position.
 */
package uk.co.mivotor.seospider.db;

import static java.util.Collections.unmodifiableList;
import static java.util.stream.Collectors.toList;
import static uk.co.mivotor.db.utils.DBHelpers.safeSql;

import java.util.ArrayList;
import java.util.List;

import seo.spider.googleanalytics.GAColumnHeader;
import seo.spider.googleanalytics.columns.GAColumnHeaderCatalog;

import uk.co.mivotor.db.utils.DbInputOutputType;
import uk.co.mivotor.db.utils.TableField;
import uk.co.mivotor.db.utils.TableFieldDataType;
import uk.co.mivotor.seospider.api.metrics.ApiMetrics2;

public class GoogleAnalyticsFields {

    public static final TableField
            gaKey = new TableField("ga_key", "VARCHAR(10000) UNIQUE", DbInputOutputType.STRING),
            url = UrlColumns.primaryUrlColumn;

    public static List<TableField> getFields() {
        List<TableField> fields = new ArrayList<>();
        fields.add(gaKey);
        fields.add(url);
        fields.addAll(GAColumnHeaderCatalog.getInstance().getHeaders()
                .stream()
                .map(GoogleAnalyticsFields::toField)
                .collect(toList()));

        return unmodifiableList(fields);
    }

    /**
     * Same layout as getFields, with the header columns narrowed by filterHeaders.
     */
    public static List<TableField> getFieldsFor(ApiMetrics2 metrics) {
        List<TableField> fields = new ArrayList<>();
        fields.add(gaKey);
        fields.add(url);
        fields.addAll(filterHeaders(metrics)
                .stream()
                .map(GoogleAnalyticsFields::toField)
                .collect(toList()));

        return unmodifiableList(fields);
    }

    public static List<GAColumnHeader> filterHeaders(ApiMetrics2 metrics) {
        return GAColumnHeaderCatalog
                .getInstance()
                .getHeaders()
                .stream()
                .filter(header -> metrics.keys().contains(header.getGaName()))
                .collect(toList());
    }

    /**
     * Returns a mutable copy of the unmodifiable getFields list.
     */
    public static List<TableField> copyFields() {
        List<TableField> copy = new ArrayList<>();
        copy.addAll(getFields());
        return copy;
    }

    /**
     * Column names come from the lowercased friendly name passed through safeSql. Table creation,
     * inserts and readEntry all use this method, so the names they use agree.
     */
    public static String toColumnName(GAColumnHeader header) {
        return safeSql(header.getFriendlyName().toLowerCase());
    }

    private static TableField toField(GAColumnHeader header) {
        String columnKey = toColumnName(header);
        return new TableField(columnKey, TableFieldDataType.string(4000), DbInputOutputType.STRING);
    }
}
