/*
 * Declares the columns of the amp_validation_data table: the url key plus ten boolean AMP check
 * results, each NOT NULL and defaulting to FALSE.
 */
package uk.co.mivotor.seospider.db;

import java.util.Arrays;
import java.util.List;

import uk.co.mivotor.db.utils.DbInputOutputType;
import uk.co.mivotor.db.utils.TableField;

public class AmpValidationFields
{
	/**
	 * Reuses the UrlColumns url column, so this key column has the same definition as in
	 * AhrefsTableFields and ExtractorMatchFields.
	 */
	public static final TableField urlField = UrlColumns.urlColumn;
	public static final TableField hasError = new TableField("has_error", "BOOLEAN DEFAULT FALSE NOT NULL", DbInputOutputType.BOOL);
	public static final TableField doctypeIsValid = new TableField("doctype_is_valid", "BOOLEAN DEFAULT FALSE NOT NULL", DbInputOutputType.BOOL);
	public static final TableField containsHead = new TableField("contains_head", "BOOLEAN DEFAULT FALSE NOT NULL", DbInputOutputType.BOOL);
	public static final TableField containsBody = new TableField("contains_body", "BOOLEAN DEFAULT FALSE NOT NULL", DbInputOutputType.BOOL);
	public static final TableField containsCanonical = new TableField("contains_canonical", "BOOLEAN DEFAULT FALSE NOT NULL", DbInputOutputType.BOOL);
	public static final TableField charsetIsValid = new TableField("charset_is_valid", "BOOLEAN DEFAULT FALSE NOT NULL", DbInputOutputType.BOOL);
	public static final TableField viewportIsValid = new TableField("viewport_is_valid", "BOOLEAN DEFAULT FALSE NOT NULL", DbInputOutputType.BOOL);
	public static final TableField ampScriptIsValid = new TableField("amp_script_is_valid", "BOOLEAN DEFAULT FALSE NOT NULL", DbInputOutputType.BOOL);
	public static final TableField ampBoilerplateIsValid = new TableField("amp_boilerplate_is_valid", "BOOLEAN DEFAULT FALSE NOT NULL", DbInputOutputType.BOOL);
	public static final TableField containsDisallowedTags = new TableField("contains_disallowed_tags", "BOOLEAN DEFAULT FALSE NOT NULL", DbInputOutputType.BOOL);

	public static List<TableField> getFields()
	{
		// This order is both the table's column order and the insert parameter order.
		// AmpValidationStore.insert binds url at 1 and then each flag in this sequence, from
		// hasError at 2 to containsDisallowedTags at 11, so reordering this list means reordering
		// those setBoolean calls as well.
		return Arrays.asList(urlField,
						 	 hasError,
							 doctypeIsValid,
							 containsHead,
							 containsBody,
							 containsCanonical,
							 charsetIsValid,
							 viewportIsValid,
							 ampScriptIsValid,
							 ampBoilerplateIsValid,
							 containsDisallowedTags);
	}
}
