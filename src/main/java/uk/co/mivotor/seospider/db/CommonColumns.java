/*
 * Defines an integer primary-key id column and a 4000-character encoded_url column, and hands both
 * out as a list.
 */
package uk.co.mivotor.seospider.db;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.mivotor.db.utils.DbInputOutputType;
import uk.co.mivotor.db.utils.TableField;
import uk.co.mivotor.db.utils.TableFieldDataType;

public class CommonColumns {
    public static final TableField idColumn = new TableField("id", "INTEGER NOT NULL PRIMARY KEY", DbInputOutputType.INT);
    public static final TableField urlColumn = new TableField("encoded_url", TableFieldDataType.string(4000), DbInputOutputType.STRING);

    /**
     * Builds a new mutable list on each call, id first and url second, so a caller can add its own
     * columns without changing other callers' lists.
     */
    public static List<TableField> columns() {
        List<TableField> columns = new ArrayList<>();
        columns.addAll(Arrays.asList(idColumn, urlColumn));
        return columns;
    }
}
