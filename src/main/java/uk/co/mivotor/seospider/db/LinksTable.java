/*
 * Persists links between URLs as rows of integer ids and enum ordinals, and reads them back as
 * Link objects. saveAll maps each link's source and destination to ids through UniqueUrlIds and
 * batch-inserts the rows in one transaction; deleteBySource removes every link from a page's id.
 * findOutbound and findInbound run a query that joins unique_urls twice to turn both ids back into
 * encoded URLs, and createLink then rebuilds the matching Link subclass. The four statements are
 * prepared once in the constructor and shared by all calls, and SQLExceptions are logged rather
 * than thrown.
 */
package uk.co.mivotor.seospider.db;

import static uk.co.mivotor.db.utils.DBHelpers.clearTable;
import static uk.co.mivotor.db.utils.DBHelpers.printSQLException;
import static uk.co.mivotor.db.utils.DBHelpers.tableExists;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.db.utils.DBHelpers;
import uk.co.mivotor.seospider.data.LinkScope;
import uk.co.mivotor.seospider.data.LinkType;
import uk.co.mivotor.seospider.data.PageData;

/**
 * Stores link relationships between several unique urls.
 * Stores the link type and scope information as integers.
 * <p>
 * Whenever saving links always ensure the urls have been created in the
 * {@link uk.co.mivotor.seospider.db.UniqueUrlIds} map.
 */
public class LinksTable implements ClearableTable {

    private static final Logger logger = LogManager.getLogger(LinksTable.class);

    private static final String LINKS_TABLE = "links";

    private static final String UNIQUE_URLS_TABLE = "unique_urls";

    /**
     * Aliases for the two joins of unique_urls, one for each end of a link.
     */
    private static final String DST_URL_PREFIX = "DstUrlTable";

    private static final String SRC_URL_PREFIX = "SrcUrlTable";

    private static final String ENCODED_URL_COLUMN = "ENCODED_URL";

    /**
     * Selects both URLs, as src_url and dst_url, plus every links column. It ends in a space so
     * the WHERE clauses below can be appended directly.
     */
    private static final String baseSelectSql = "SELECT " +
            SRC_URL_PREFIX + "." + ENCODED_URL_COLUMN + " AS src_url, " +
            DST_URL_PREFIX + "." + ENCODED_URL_COLUMN + " AS dst_url, " +
            LINKS_TABLE + ".* FROM " + LINKS_TABLE +
            " INNER JOIN " + UNIQUE_URLS_TABLE + " AS " + SRC_URL_PREFIX +
            " ON " + LINKS_TABLE + "." + LinksColumns.srcId.getFieldName() + "=" + SRC_URL_PREFIX + "." + CommonColumns.idColumn.getFieldName() + " " +
            "INNER JOIN " + UNIQUE_URLS_TABLE + " AS " + DST_URL_PREFIX + " " +
            "ON " + LINKS_TABLE + "." + LinksColumns.dstId.getFieldName() + "=" + DST_URL_PREFIX + "." + CommonColumns.idColumn.getFieldName() + " ";

    /**
     * Outbound matches on the source URL and inbound on the destination URL; each binds that URL
     * as its only parameter.
     */
    private static final String outboundSql = baseSelectSql +
            "WHERE " + SRC_URL_PREFIX + "." + ENCODED_URL_COLUMN + " = ? ";

    private static final String inboundSql = baseSelectSql +
            "WHERE " + DST_URL_PREFIX + "." + ENCODED_URL_COLUMN + " = ? ";

    private static final String insertSql = DBHelpers.buildInsertSQL(LINKS_TABLE, LinksColumns.getColumns());

    /**
     * Deletes every link whose source id matches, which drops all outbound links of one page.
     */
    private static final String deleteSql = "DELETE FROM " + LINKS_TABLE +
            " WHERE " + LinksColumns.srcId.getFieldName() + " = ?";

    private final Connection connection;

    /**
     * Supplies the id for each URL; saving and deleting both look ids up here.
     */
    private final UniqueUrlIds urlIds;

    private PreparedStatement insertStatement;
    private PreparedStatement deleteStatement;
    private PreparedStatement outboundStatement;
    private PreparedStatement inboundStatement;

    public LinksTable(Connection connection, UniqueUrlIds urlIds) {
        this.urlIds = urlIds;
        this.connection = connection;

        // The table and its two indexes are created only when the table is absent; the statements
        // are prepared either way.
        if (!tableExists(connection, LINKS_TABLE)) {
            createTable();
        }
        prepareStatements();
    }

    @Override
    public void clear() {
        clearTable(connection, LINKS_TABLE);
    }

    @SuppressWarnings("WeakerAccess")
    public void saveAll(List<uk.co.mivotor.seospider.data.Link> links) {
        // An empty list returns before any id lookup or transaction.
        if (links.isEmpty()) {
            return;
        }
        // Resolved once for the whole list before the transaction starts, so bindLink only reads
        // from this map.
        final Map<String, Integer> idMap = urlIds.resolveIds(links);
        try {
            // One transaction for the whole list. On SQLException, the transaction is rolled back and
            // auto-commit is restored.
            connection.setAutoCommit(false);
            int total = 0;
            for (uk.co.mivotor.seospider.data.Link link : links) {
                bindLink(link, idMap);
                insertStatement.addBatch();
                total++;
                // Sends the batch every 200 rows; e.g. 450 links flush at 200 and 400, and the
                // call after the loop sends the last 50.
                if (total % 200 == 0) {
                    insertStatement.executeBatch();
                }
            }
            insertStatement.executeBatch();
            connection.commit();
            connection.setAutoCommit(true);
        } catch (SQLException e) {
            // The log message includes the whole list through its toString.
            logger.fatal("Links table operations failed to insert " + links);
            printSQLException(Level.FATAL, e);
            try {
                connection.rollback();
                connection.setAutoCommit(true);
            } catch (SQLException ex) {
                printSQLException(Level.FATAL, ex);
            }
        }
    }

    public seo.spider.results.LinkEntries findOutbound(String path) {
        return new seo.spider.results.LinkEntries(queryLinks(outboundStatement, path));
    }

    public seo.spider.results.LinkEntries findInbound(String path) {
        return new seo.spider.results.LinkEntries(queryLinks(inboundStatement, path));
    }

    public void deleteBySource(PageData page) {
        try {
            // A URL with no id is skipped without touching the table; otherwise every link with
            // that source id is removed.
            Integer id = urlIds.getId(page.getUrl());
            if (id != null) {
                deleteStatement.setInt(1, id);
                deleteStatement.executeUpdate();
            }
        } catch (SQLException e) {
            printSQLException(Level.FATAL, e);
        }
    }

    private void bindLink(uk.co.mivotor.seospider.data.Link link, Map<String, Integer> idMap) {
        // The id-map keys are the link's source and destination values. Asserts only fire with
        // -ea; otherwise a null id unboxes to NullPointerException in setInt.
        Integer srcId = idMap.get(link.getSource());
        Integer dstId = idMap.get(link.getDestination());

        assert srcId != null;
        assert dstId != null;
        try {
            // Type and scope are stored as enum ordinals, so reordering or inserting LinkType or
            // LinkScope constants changes what existing rows decode to.
            insertStatement.setInt(1, link.getType().ordinal());
            insertStatement.setInt(2, link.getScope().ordinal());
            insertStatement.setInt(3, srcId);
            insertStatement.setInt(4, dstId);
            // Slots 5 to 7 are the alt_text, link_text and href_lang columns in LinksColumns
            // order, bound from alt text, anchor text and hreflang.
            insertStatement.setString(5, link.getAltText());
            insertStatement.setString(6, link.getAnchorText());
            insertStatement.setString(7, link.getHreflang());
            // Slot 8 fills the follow column, declared BOOLEAN NOT NULL.
            insertStatement.setBoolean(8, link.isFollow());
        } catch (SQLException e) {
            printSQLException(Level.FATAL, e);
        }
    }

    private List<uk.co.mivotor.seospider.data.Link> queryLinks(PreparedStatement pstmt, String path) {
        List<uk.co.mivotor.seospider.data.Link> links = new ArrayList<>();
        try {
            // On an SQLException the error is logged and the links read so far are returned, so a
            // failure can yield a partial or empty list.
            pstmt.setString(1, path);
            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    // values()[ordinal] reverses the ordinal stored by bindLink; an ordinal
                    // outside the enum's range throws ArrayIndexOutOfBoundsException.
                    links.add(createLink(new LinkRow(
                            LinkType.values()[rs.getInt(LinksColumns.linkType.getFieldName())],
                            LinkScope.values()[rs.getInt(LinksColumns.scope.getFieldName())],
                            rs.getString("src_url"),
                            rs.getString("dst_url"),
                            rs.getString(LinksColumns.altText.getFieldName()),
                            rs.getString(LinksColumns.linkText.getFieldName()),
                            rs.getString(LinksColumns.hrefLang.getFieldName()),
                            rs.getBoolean(LinksColumns.follow.getFieldName())
                    )));
                }
            }
        } catch (SQLException e) {
            printSQLException(Level.FATAL, e);
        }
        return links;
    }

    private uk.co.mivotor.seospider.data.Link createLink(LinkRow row) {
        uk.co.mivotor.seospider.data.Link l = null;
        // Picks the Link subclass from the stored type. Hyperlinks carry link text, alt text and
        // follow, image links carry alt text, and the three hreflang types take the language
        // first; the rest take only the two URLs. Scope is set on the result after the switch.
        switch (row.getLinkType()) {
            case UNDEF:
                assert false : "Should never get an UNDEF linkType from the links table";
                break;

            case AHREF:
                l = new uk.co.mivotor.seospider.data.HyperLink2(row.getSrcId(), row.getDstId(), row.getLinkText(), row.getAltText(), row.isFollow());
                break;

            case IMAGE:
                l = new uk.co.mivotor.seospider.data.ImageLink(row.getSrcId(), row.getDstId(), row.getAltText());
                break;

            case JS:
                l = new uk.co.mivotor.seospider.data.JsLink(row.getSrcId(), row.getDstId());
                break;

            case CSS:
                l = new uk.co.mivotor.seospider.data.CssLink(row.getSrcId(), row.getDstId());
                break;

            case SWF:
                l = new uk.co.mivotor.seospider.data.SwfLink(row.getSrcId(), row.getDstId());
                break;

            case CANONICAL_HTML:
                l = new uk.co.mivotor.seospider.data.HtmlCanonicalLink(row.getSrcId(), row.getDstId());
                break;

            case CANONICAL_HTTP:
                l = new uk.co.mivotor.seospider.data.HttpCanonicalLink(row.getSrcId(), row.getDstId());
                break;

            case REL_PREV:
                l = new uk.co.mivotor.seospider.data.RelPrevLink(row.getSrcId(), row.getDstId());
                break;

            case REL_NEXT:
                l = new uk.co.mivotor.seospider.data.RelNextLink(row.getSrcId(), row.getDstId());
                break;

            case HREFLANG_HTTP:
                l = new uk.co.mivotor.seospider.data.HttpHreflangLink(row.getHrefLang(), row.getSrcId(), row.getDstId());
                break;

            case HREFLANG_HTML:
                l = new uk.co.mivotor.seospider.data.HtmlHreflangLink(row.getHrefLang(), row.getSrcId(), row.getDstId());
                break;

            case HREFLANG_SITEMAP:
                l = new uk.co.mivotor.seospider.data.SitemapHreflangLink(row.getHrefLang(), row.getSrcId(), row.getDstId());
                break;

            case REDIRECT_HTTP:
                l = new uk.co.mivotor.seospider.data.HttpRedirectLink(row.getSrcId(), row.getDstId());
                break;

            case REDIRECT_HSTS:
                l = new uk.co.mivotor.seospider.data.HstsRedirectLink(row.getSrcId(), row.getDstId());
                break;

            case REDIRECT_JAVASCRIPT:
                l = new uk.co.mivotor.seospider.data.JavaScriptRedirectLink(row.getSrcId(), row.getDstId());
                break;

            case REDIRECT_META_REFRESH:
                l = new uk.co.mivotor.seospider.data.RedirectMetaRefreshLink(row.getSrcId(), row.getDstId());
                break;

            case SITEMAP_XML:
                l = new uk.co.mivotor.seospider.data.SitemapXmlLink(row.getSrcId(), row.getDstId());
                break;

            case AMPHTML:
                l = new uk.co.mivotor.seospider.data.AmpHtmlLink(row.getSrcId(), row.getDstId());
                break;
        }
        l.setScope(row.getScope());
        return l;
    }

    private void createTable() {
        try {
            DBHelpers.createTable(connection, LINKS_TABLE, LinksColumns.getColumns());
            // The indexes on src_id and dst_id serve the delete and the two joins.
            DBHelpers.createIndex(connection, LINKS_TABLE + "_src_index", LINKS_TABLE, Arrays.asList(LinksColumns.srcId));
            DBHelpers.createIndex(connection, LINKS_TABLE + "_dst_index", LINKS_TABLE, Arrays.asList(LinksColumns.dstId));
        } catch (SQLException e) {
            printSQLException(Level.FATAL, e);
        }
    }

    private void prepareStatements() {
        // Suppliers defer building the log strings until debug logging is enabled.
        logger.debug(() -> "INSERT_SQL = " + insertSql);
        logger.debug(() -> "DELETE_SQL = " + deleteSql);
        logger.debug(() -> "SELECT_OUTBOUND_LINKS_SQL = " + outboundSql);
        logger.debug(() -> "SELECT_INBOUND_LINKS_SQL = " + inboundSql);
        try {

            insertStatement = connection.prepareStatement(insertSql);
            deleteStatement = connection.prepareStatement(deleteSql);
            outboundStatement = connection.prepareStatement(outboundSql);
            inboundStatement = connection.prepareStatement(inboundSql);
        } catch (SQLException e) {
            printSQLException(Level.FATAL, e);
        }
    }
}
