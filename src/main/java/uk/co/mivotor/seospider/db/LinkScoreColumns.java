/*
 * Defines the link_score table's two columns: the shared URL column and an INT score. The order in
 * getColumns sets the insert slots, with url in slot 1 and the score in slot 2.
 */
package uk.co.mivotor.seospider.db;

import java.util.Arrays;
import java.util.List;

import uk.co.mivotor.db.utils.DbInputOutputType;
import uk.co.mivotor.db.utils.TableField;

public class LinkScoreColumns {

    public static final TableField urlField = UrlColumns.urlColumn;
    public static final TableField linkScoreField = new TableField("linkscore", "INT", DbInputOutputType.INT);

    public static List<TableField> getColumns() {
        return Arrays.asList(
                urlField,
                linkScoreField
        );
    }
}
