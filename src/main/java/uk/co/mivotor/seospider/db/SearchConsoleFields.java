/*
 * Defines Search Console columns: a unique key, the primary URL column, integer clicks and
 * impressions, and double-precision clickthrough rate and position. getFields returns a fixed-size
 * asList view in that order. copyFields returns a resizable ArrayList copy for callers that need
 * to add or remove columns.
 */
package uk.co.mivotor.seospider.db;

import static java.util.Arrays.asList;

import java.util.ArrayList;
import java.util.List;

import uk.co.mivotor.db.utils.DbInputOutputType;
import uk.co.mivotor.db.utils.TableField;

public class SearchConsoleFields {

    public static final TableField
            gscKey = new TableField("gsc_key", "VARCHAR(10000) UNIQUE", DbInputOutputType.STRING),
            url = UrlColumns.primaryUrlColumn,
            clicks = new TableField("clicks", "INT", DbInputOutputType.INT),
            clickthroughRate = new TableField("clickthrough_rate", "DOUBLE PRECISION", DbInputOutputType.DOUBLE),
            impressions = new TableField("impressions", "INT", DbInputOutputType.INT),
            position = new TableField("position", "DOUBLE PRECISION", DbInputOutputType.DOUBLE);

    public static List<TableField> getFields() {
        return asList(gscKey, url, clicks, clickthroughRate, impressions, position);
    }

    public static List<TableField> copyFields() {
        List<TableField> copy = new ArrayList<>();
        copy.addAll(getFields());
        return copy;
    }
}
