/*
 * Defines the two columns of a loaded resources table: the shared URL column, then a loaded
 * resource string column of up to 4000 characters, returned in that order by getFields.
 */
package uk.co.mivotor.seospider.db;

import java.util.Arrays;
import java.util.List;

import uk.co.mivotor.db.utils.DbInputOutputType;
import uk.co.mivotor.db.utils.TableField;
import uk.co.mivotor.db.utils.TableFieldDataType;

public class LoadedResourceFields
{
	public static final TableField sharedField = UrlColumns.urlColumn;

	public static final TableField loadedResourceField =
			new TableField("loaded_resource", TableFieldDataType.string(4000),
					DbInputOutputType.STRING);

	public static List<TableField> getFields ()
	{
		return Arrays.asList(sharedField, loadedResourceField);
	}
}
