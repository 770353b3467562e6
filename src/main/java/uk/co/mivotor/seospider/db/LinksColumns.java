package uk.co.mivotor.seospider.db;

import static java.util.Arrays.asList;
import static uk.co.mivotor.db.utils.DbInputOutputType.BOOL;
import static uk.co.mivotor.db.utils.DbInputOutputType.INT;
import static uk.co.mivotor.db.utils.DbInputOutputType.STRING;
import static uk.co.mivotor.db.utils.TableFieldDataType.string;

import java.util.List;

import uk.co.mivotor.db.utils.TableField;

/**
 * Column layout of the links table. The order here must match the positional binds in
 * LinksTable.bindLink.
 */
public class LinksColumns {

    /**
     * Link type as an integer value.
     */
    public static final TableField linkType = new TableField("link_type", "INTEGER NOT NULL", INT);

    /**
     * Link scope as an integer value.
     */
    public static final TableField scope = new TableField("scope", "INTEGER NOT NULL", INT);

    /**
     * Numeric identifier to the unique URL that is the links source. This should refer to a valid id in unique_urls.
     */
    public static final TableField srcId = new TableField("src_id", "INTEGER NOT NULL", INT);

    /**
     * Numeric identifier to the unique URL that is the links target. If this is a link to http://www.example.com
     * then dst_id should point to that URL.
     */
    public static final TableField dstId = new TableField("dst_id", "INTEGER NOT NULL", INT);

    /**
     * Alt text of the link, if it has one.
     */
    public static final TableField altText = new TableField("alt_text", string(4000), STRING);

    /**
     * Link text for links that use anchor text.
     */
    public static final TableField linkText = new TableField("link_text", string(4000), STRING);

    /**
     * For links that represent an href_lang this represents the language value.
     */
    public static final TableField hrefLang = new TableField("href_lang", string(4000), STRING);

    /**
     * Stores whether this links follow value is set.
     */
    public static final TableField follow = new TableField("follow", "BOOLEAN DEFAULT FALSE NOT NULL", BOOL);

    /**
     * Insert placeholders follow this order, 1 through 8.
     */
    public static List<TableField> getColumns() {
        return asList(
                linkType,
                scope,
                srcId,
                dstId,
                altText,
                linkText,
                hrefLang,
                follow
        );
    }
}
