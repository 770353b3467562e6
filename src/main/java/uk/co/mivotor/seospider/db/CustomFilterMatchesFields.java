/*
 * Declares the three custom_filter_matches columns: the shared URL column, a non-null filter index
 * and a non-null match count. getFields lists them in the order the insert binds them.
 */
package uk.co.mivotor.seospider.db;

import static java.util.Arrays.asList;

import java.util.List;

import uk.co.mivotor.db.utils.DbInputOutputType;
import uk.co.mivotor.db.utils.TableField;

public class CustomFilterMatchesFields {

    public static final TableField url = UrlColumns.urlColumn;
    public static final TableField filterIdx = new TableField("filter_idx", "INTEGER NOT NULL", DbInputOutputType.INT);
    public static final TableField numMatches = new TableField("num_matches", "INTEGER NOT NULL", DbInputOutputType.INT);

    public static List<TableField> getFields() {
        return asList(url, filterIdx, numMatches);
    }
}
