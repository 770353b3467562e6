/*
 * Two definitions of the same 2000-character encoded_url column. One adds PRIMARY KEY, so a table
 * using it rejects duplicate URLs; the other leaves duplicates allowed.
 */
package uk.co.mivotor.seospider.db;

import uk.co.mivotor.db.utils.DbInputOutputType;
import uk.co.mivotor.db.utils.TableField;
import uk.co.mivotor.db.utils.TableFieldDataType;

public class UrlColumns {
    public static final TableField primaryUrlColumn = new TableField("encoded_url", TableFieldDataType.string(2_000) + " PRIMARY KEY", DbInputOutputType.STRING);
    public static final TableField urlColumn = new TableField("encoded_url", TableFieldDataType.string(2_000), DbInputOutputType.STRING);
}
