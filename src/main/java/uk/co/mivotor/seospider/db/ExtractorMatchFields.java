/*
 * Defines the columns of an extractor match table: the shared url column as key, an integer
 * extractor index, and the matched text as a CLOB of up to 500M, returned by getFields in that
 * order.
 */
package uk.co.mivotor.seospider.db;

import java.util.Arrays;
import java.util.List;

import uk.co.mivotor.db.utils.DbInputOutputType;
import uk.co.mivotor.db.utils.TableField;

public class ExtractorMatchFields
{
	private ExtractorMatchFields()
	{
	}

	public static final TableField keyField = UrlColumns.urlColumn;
	public static final TableField extractorIndex = new TableField("extractor_idx", "INTEGER NOT NULL", DbInputOutputType.INT);
	public static final TableField matched = new TableField("matched", "CLOB(500M)", DbInputOutputType.CLOB);

	public static List<TableField> getFields()
	{
		return Arrays.asList(keyField, extractorIndex, matched);
	}
}
