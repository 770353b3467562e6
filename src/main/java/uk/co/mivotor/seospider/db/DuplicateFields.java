/*
 * Defines duplicate content columns: a key of up to 4000 characters, the shared URL column and a
 * same_page_dup flag defaulting to false. getFields delegates to buildFieldList, which builds a
 * new resizable list on each call, so callers can add columns without changing anyone else's list.
 */
package uk.co.mivotor.seospider.db;

import static java.util.Arrays.asList;

import java.util.ArrayList;
import java.util.List;

import uk.co.mivotor.db.utils.DbInputOutputType;
import uk.co.mivotor.db.utils.TableField;
import uk.co.mivotor.db.utils.TableFieldDataType;

/**
 * Columns for duplicate content keys per URL.
 */
 public class DuplicateFields {

    public static final TableField
        duplicateKey = new TableField("duplicate_key", TableFieldDataType.string(4000), DbInputOutputType.STRING),
        url = UrlColumns.urlColumn,
        samePageDup = new TableField("same_page_dup", "BOOLEAN DEFAULT FALSE NOT NULL", DbInputOutputType.BOOL);

    public static List<TableField> getFields() {
        return buildFieldList();
    }

    public static List<TableField> buildFieldList() {
        List<TableField> newList = new ArrayList<>();
        newList.addAll(asList(duplicateKey, url, samePageDup));
        return newList;
    }
}
