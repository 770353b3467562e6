/*
 * Builds the TableField column lists for the ahrefs_api table from the AhrefsMetricsItem enum,
 * with the url column first and the metric columns in enum order. AhrefsApiStore uses the full
 * list to create the table and to insert rows, and the filtered list for updates, so its parameter
 * binding depends on this order.
 */
package uk.co.mivotor.seospider.db;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import seo.spider.columndata.AhrefsMetricsItem;

import uk.co.mivotor.db.utils.DBHelpers;
import uk.co.mivotor.db.utils.DbInputOutputType;
import uk.co.mivotor.db.utils.TableField;
import uk.co.mivotor.db.utils.TableFieldDataType;
import uk.co.mivotor.seospider.api.metrics.ApiMetrics2;

public class AhrefsTableFields
{
	public static final TableField urlField = UrlColumns.urlColumn;

	public static List<TableField> getFields()
	{
		final List<TableField> fields = new ArrayList<>();
		fields.add(urlField);
		fields.addAll(Stream.of(AhrefsMetricsItem.values())
				.map(AhrefsTableFields::toTableField).collect(Collectors.toList()));
		return Collections.unmodifiableList(fields);
	}

	public static List<TableField> getAllFields()
	{
		final List<TableField> fields = new ArrayList<>();
		fields.addAll(getFields());
		return Collections.unmodifiableList(fields);
	}

	public static List<TableField> getFields(final ApiMetrics2 metrics)
	{
		List<TableField> fields = new ArrayList<>();
		fields.add(urlField);
		fields.addAll(getMetricItems(metrics).stream().map(AhrefsTableFields::toTableField).collect(Collectors.toList()));
		return Collections.unmodifiableList(fields);
	}

	public static List<AhrefsMetricsItem> getMetricItems(final ApiMetrics2 metrics)
	{
		// The result keeps enum order rather than map order, so update's parameter binding lines
		// up with getFields(metrics).
		return Stream.of(AhrefsMetricsItem.values()).filter(m -> metrics.keys().contains(m.getApiName())).collect(Collectors.toList());
	}

	public static String getColumnName(final AhrefsMetricsItem items)
	{
		// Column names come from the enum constant name, not the API name, passed through
		// DBHelpers.safeSql.
		return DBHelpers.safeSql(items.name());
	}



	private static TableField toTableField(final AhrefsMetricsItem item)
	{
		final String colName = getColumnName(item);
		// The simple name of the column's Java type selects both the SQL column type and the JDBC
		// input/output type.
		final String colType = item.getColType().getSimpleName();
		return new TableField(colName,
				TableFieldDataType.MAP.get(colType),
				DbInputOutputType.MAP.get(colType));
	}

}
