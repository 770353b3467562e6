/*
 * Maps crawled pages to rows of one wide table keyed by the page URL. Each row holds scalar fields
 * plus a fixed number of slot columns for repeated values such as titles, headings, x-robots tags,
 * canonicals and meta tags. The constructor creates the table when needed and prepares each
 * statement once. insert binds a whole page, the update methods rewrite a few columns, and loadUrl
 * rebuilds a MemorySpiderUrl from one row. Each repeated group is stored as a count column
 * followed by its slots, and loading reads only as many slots as the count says.
 */
package uk.co.mivotor.seospider.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.util.Supplier;

import seo.spider.results.OutboundLinkCounts;
import uk.co.mivotor.db.utils.DBHelpers;
import uk.co.mivotor.db.utils.ResultSetGetter;
import uk.co.mivotor.db.utils.ResultSetGetters;
import uk.co.mivotor.db.utils.TableField;
import uk.co.mivotor.seospider.data.MemorySpiderUrl;
import uk.co.mivotor.seospider.data.MetaRefreshTable;
import uk.co.mivotor.seospider.data.MetaTable;
import uk.co.mivotor.seospider.data.MetaTag;
import uk.co.mivotor.seospider.data.PageData;

/**
 * Stores crawled pages in the "urls" table, one row per URL.
 */
public class UrlTable implements ClearableTable {
    
    private final static Logger logger = LogManager.getLogger(UrlTable.class);
    
    /**
     * The pageId column is matched against the page URL here and in each WHERE clause below.
     */
    private final static String selectSql = 
        "SELECT * FROM urls WHERE " + PageTableFields.pageId.getFieldName() + " = ?";
    
    /**
     * Built from allFields, so bindInsertParams must bind exactly one value per column, in that
     * same order.
     */
    private static final String insertSql = 
        DBHelpers.buildInsertSQL("urls", PageTableFields.allFields());
    
    private static final String deleteSql = 
        "DELETE FROM urls WHERE " + PageTableFields.pageId.getFieldName() + " = ?";

    private static final String updateCrawlDepthSql = 
        "UPDATE urls SET " + PageTableFields.crawlDepth.getFieldName() + " = ? WHERE " + PageTableFields.pageId.getFieldName() + " = ?"; 

    /**
     * Only the first title column is rewritten, and the stored title count is set to the page's,
     * so a page inserted with no titles has its new title read back by loadUrl.
     */
    private static final String updateTitleSql = 
        "UPDATE urls SET " + PageTableFields.titles.get(0).getFieldName() + " = ?, " + PageTableFields.numTitles.getFieldName() + " = ? WHERE " + PageTableFields.pageId.getFieldName() + " = ?"; 
    
    /**
     * Prepared once in the constructor and rebound on each call.
     */
    private PreparedStatement selectStatement;
    private PreparedStatement insertStatement;
    private PreparedStatement deleteStatement;
    private PreparedStatement updateCrawlDepthStatement;
    private PreparedStatement updateTitleStatement;
    
    /**
     * Holds one UPDATE per meta tag slot, indexed by slot number.
     */
    private List<PreparedStatement> linkUpdateStatements;
   
    private Connection connection;

 
    public UrlTable(Connection connection) {
        // Created before prepareStatements runs, because prepareLinkUpdateStatements adds to this
        // list.
        linkUpdateStatements = new ArrayList<>();
	this.connection = connection;
	// The table and its index are made only when absent, and before any statement is prepared
	// against them.
	if (!DBHelpers.tableExists(connection, "urls")) {
	    createTable();
	}
        prepareStatements();
    }
    
    @Override
    public void clear() {
        // Delegates to DBHelpers; the prepared statements held here are not touched.
        DBHelpers.clearTable(connection, "urls");
    }

    /**
     * Writes one full row for the page. A failure is logged together with the page and is not
     * rethrown.
     */
    public void insert(MemorySpiderUrl page) {
	try {
	    bindInsertParams(page);
	    insertStatement.executeUpdate();
	} catch (SQLException e) {
	    logger.fatal("Url table operations failed to insert " + page);
	    DBHelpers.printSQLException(Level.FATAL, e);
	}
    }

    /**
     * Deletes the row whose pageId equals the URL of the given data.
     */
    public void delete(PageData data) {
	try {
	    deleteStatement.setString(1, data.getUrl());
	    deleteStatement.executeUpdate();
	} catch (SQLException e) {
	    DBHelpers.printSQLException(Level.FATAL, e);
	}
    }

    /**
     * Rewrites only the crawl depth column of the page's row.
     */
    public void updateCrawlDepth(MemorySpiderUrl page) {
        try {
            updateCrawlDepthStatement.setInt(1, page.getCrawlDepth());
            updateCrawlDepthStatement.setString(2, page.getUrl());
            updateCrawlDepthStatement.executeUpdate();
        } catch (SQLException e) {
            DBHelpers.printSQLException(Level.FATAL, e);
        }    
    }

    /**
     * Binds the page's title, its total title count and its URL, in that placeholder order.
     */
    public void updateTitle(MemorySpiderUrl page) {
        try {
            updateTitleStatement.setString(1, page.getTitle());
            updateTitleStatement.setInt(2, page.getTitles().size());
            updateTitleStatement.setString(3, page.getUrl());
            updateTitleStatement.executeUpdate();
        } catch (SQLException e) {
            DBHelpers.printSQLException(Level.FATAL, e);
        }    
    }

    /**
     * Rewrites the meta tag slot that holds the first meta description, where the slot is that
     * tag's position in the page's full meta tag list. For tags [viewport, description] the index
     * is 1, so the statement for slot 1 rewrites the second name and content columns and sets the
     * count to 2. Statements exist only for slots 0 to 19, and the asserts run only when
     * assertions are enabled.
     */
    public void updateMetaDescription(MemorySpiderUrl page) {
	List<MetaTag> mdList = page.getMetaDescriptions();
	assert !mdList.isEmpty() : "Must have a meta description set";
	MetaTag meta = mdList.get(0);
	int idx = page.getMetaTags().indexOf(meta);
	assert idx >= 0 : "Unable to find meta description index";
	try {
	    linkUpdateStatements.get(idx).setString(1, meta.getName());
	    linkUpdateStatements.get(idx).setString(2, meta.getContent());
	    linkUpdateStatements.get(idx).setInt(3, page.getMetaTags().size());
	    linkUpdateStatements.get(idx).setString(4, page.getUrl());
	    linkUpdateStatements.get(idx).executeUpdate();
	} catch (SQLException e) {
	    DBHelpers.printSQLException(Level.FATAL, e);
	}
    }

    /**
     * Returns null when no row matches or the query fails. Scalar columns are read first, then
     * each repeated group is read up to its stored count, so the empty padding slots written by
     * insert are skipped.
     */
    public MemorySpiderUrl loadUrl(String url) {
	MemorySpiderUrl page = null;
	try {
	    selectStatement.setString(1, url);
	    ResultSet rs = selectStatement.executeQuery();
	    // Try-with-resources on the existing variable closes the result set even if building the
	    // page throws.
	    try (rs) {
		if (rs.next()) {
		    
		    // Each value is cast to the wrapper type its getter returns, then unboxed into a
		    // primitive where needed.
		    String responseMsg = (String)readField(rs, ResultSetGetters.STRING_GETTER, PageTableFields.responseMsg); 
		    int responseCode = (Integer)readField(rs, ResultSetGetters.INT_GETTER, PageTableFields.responseCode); 
		    long responseTimeMs = (Long)readField(rs, ResultSetGetters.LONG_GETTER, PageTableFields.responseTimeMs); 
		    String md5sum = (String)readField(rs, ResultSetGetters.STRING_GETTER, PageTableFields.md5sum); 
		    int pageSize = (Integer)readField(rs, ResultSetGetters.INT_GETTER, PageTableFields.pageSize); 
		    String lastModifiedDate = (String)readField(rs, ResultSetGetters.STRING_GETTER, PageTableFields.lastModifiedDate); 
		    int crawlDepth = (Integer)readField(rs, ResultSetGetters.INT_GETTER, PageTableFields.crawlDepth); 
		    boolean isInternal = (Boolean)readField(rs, ResultSetGetters.BOOL_GETTER, PageTableFields.isInternal);
                    String contentType = (String)readField(rs, ResultSetGetters.STRING_GETTER, PageTableFields.contentType);
                    String originalContent = (String)readField(rs, ResultSetGetters.CLOB_GETTER, PageTableFields.originalContent);
                    String renderedContent = (String)readField(rs, ResultSetGetters.CLOB_GETTER, PageTableFields.renderedContent);
                    String httpHeaderCanonical = (String)readField(rs, ResultSetGetters.STRING_GETTER, PageTableFields.httpHeaderCanonical);
                    int wordCount = (Integer)readField(rs, ResultSetGetters.INT_GETTER, PageTableFields.wordCount);
                    int crawlCount = (Integer)readField(rs, ResultSetGetters.INT_GETTER, PageTableFields.crawlCount);
                    int redirectCount = (Integer)readField(rs, ResultSetGetters.INT_GETTER, PageTableFields.redirectCount);
                    boolean crawlInEscapedFragmentForm = (Boolean)readField(rs, ResultSetGetters.BOOL_GETTER, PageTableFields.crawlInEscapedFragmentForm);
                    boolean blockedByRobotsTxt = (Boolean)readField(rs, ResultSetGetters.BOOL_GETTER, PageTableFields.blockedByRobotsTxt);
                    String matchedRobotsTxtLine = (String)readField(rs, ResultSetGetters.STRING_GETTER, PageTableFields.matchedRobotsTxtLine);
                    String rootUrl = (String)readField(rs, ResultSetGetters.STRING_GETTER, PageTableFields.rootUrl);
                    double textToHtmlRatio = (Double)readField(rs, ResultSetGetters.DOUBLE_GETTER, PageTableFields.textToHtmlRatio);
                    int numInternalOutlinks = (Integer)readField(rs, ResultSetGetters.INT_GETTER, PageTableFields.numInternalOutlinks); 
                    int numExternalOutlinks = (Integer)readField(rs, ResultSetGetters.INT_GETTER, PageTableFields.numExternalOutlinks); 
                    int numUniqueInternalOutlinks = (Integer)readField(rs, ResultSetGetters.INT_GETTER, PageTableFields.numUniqueInternalOutlinks); 
                    int numUniqueExternalOutlinks = (Integer)readField(rs, ResultSetGetters.INT_GETTER, PageTableFields.numUniqueExternalOutlinks); 
		    int numTitles = (Integer)readField(rs, ResultSetGetters.INT_GETTER, PageTableFields.numTitles);
                    boolean loadedAsAResource = (Boolean)readField(rs, ResultSetGetters.BOOL_GETTER, PageTableFields.loadedAsAResource);

		    int numH1 = (Integer)readField(rs, ResultSetGetters.INT_GETTER, PageTableFields.numH1);
		    int numH2 = (Integer)readField(rs, ResultSetGetters.INT_GETTER, PageTableFields.numH2);
		    int numXRobots = (Integer)readField(rs, ResultSetGetters.INT_GETTER, PageTableFields.numXRobots);
                    int numCanonicals = (Integer)readField(rs, ResultSetGetters.INT_GETTER, PageTableFields.numCanonicals);
                    boolean isAmpHtml = (Boolean)readField(rs, ResultSetGetters.BOOL_GETTER, PageTableFields.isAmpHtml);

		    page = new MemorySpiderUrl(url);
                    page.setRootUrl(rootUrl);
		    page.setResponseMsg(responseMsg);
		    page.setResponseCode(responseCode);
                    page.setResponseTimeMs(responseTimeMs);
		    page.setMd5sum(md5sum);
		    page.setPageSize(pageSize);
		    page.setLastModifiedDate(lastModifiedDate);
		    page.setCrawlDepth(crawlDepth);
		    page.setInternal(isInternal);
                    page.setContentType(contentType);
                    page.setOriginalContent(originalContent);
                    page.setRenderedContent(renderedContent);
                    page.setHttpHeaderCanonical(httpHeaderCanonical);
                    page.setWordCount(wordCount);
                    page.setCrawlCount(crawlCount);
                    page.setRedirectCount(redirectCount);
                    page.setCrawlInEscapedFragmentForm(crawlInEscapedFragmentForm);
                    page.setBlockedByRobotsTxt(blockedByRobotsTxt);
                    page.setMatchedRobotsTxtLine(matchedRobotsTxtLine);
                    // The ratio is read from a double column and narrowed to float for the setter.
                    page.setTextToHtmlRatio((float)textToHtmlRatio);
                    page.setLoadedAsAResource(loadedAsAResource);
                    // The four outlink count columns written by insert are regrouped here into one
                    // OutboundLinkCounts.
                    page.setOutboundLinkCounts(new OutboundLinkCounts(numInternalOutlinks, numExternalOutlinks, numUniqueInternalOutlinks, numUniqueExternalOutlinks));
                    page.setAmpHtml(isAmpHtml);

		    // With numTitles 1 only the first title slot is read, and a count of 0 adds no titles.
		    for (int i = 0; i < numTitles; i++) {
			TableField titleField = PageTableFields.titles.get(i);
			String title = (String)readField(rs, ResultSetGetters.STRING_GETTER, titleField);
			page.addTitle(title);
                    }
		    for (int h1idx = 0; h1idx < numH1; h1idx++) {
			TableField titleField = PageTableFields.h1s.get(h1idx);
			String h1 = (String)readField(rs, ResultSetGetters.STRING_GETTER, titleField);
			page.addH1(h1);
		    }
		    for (int h2idx = 0; h2idx < numH2; h2idx++) {
			TableField titleField = PageTableFields.h2s.get(h2idx);
			String h2 = (String)readField(rs, ResultSetGetters.STRING_GETTER, titleField);
			page.addH2(h2);
		    }
		    for (int xRobotsIdx = 0; xRobotsIdx < numXRobots; xRobotsIdx++) {
			TableField robotsField = PageTableFields.xRobotTags.get(xRobotsIdx);
			String xrobots = (String)readField(rs, ResultSetGetters.STRING_GETTER, robotsField);
			page.addXRobotsTag(xrobots);
		    }
                    for (int i = 0; i < numCanonicals; i++) {
                        TableField field = PageTableFields.canonicals.get(i);
                        String canonical = (String)readField(rs, ResultSetGetters.STRING_GETTER, field);
                        page.addCanonical(canonical);
                    }

		    // The meta and meta-refresh helpers read their own columns from this same row.
		    MetaTable.readMetas(rs).forEach(page::addMetaTag);
		    MetaRefreshTable.readLinks(rs).forEach(page::addMetaRefresh);
		}
	    }
	} catch (SQLException e) {
	    DBHelpers.printSQLException(Level.FATAL, e);
	}
	return page;
    }

    /**
     * Reads one column by name through the given getter. The unchecked cast yields whatever type
     * the caller assigns to, so the getter must match that type. An SQL error is logged and null
     * is returned.
     */
    public static <T> T readField(ResultSet rs, ResultSetGetter getter, TableField field) {
        Object ret = null;
        try {
            ret = getter.get(rs, field.getFieldName());
        } catch (SQLException e) {
            DBHelpers.printSQLException(Level.FATAL, e);
        }       
        return (T)ret;
    }    

    /**
     * Binds parameters by position in column order: scalar fields first, then each repeated group
     * as its count followed by a fixed number of slots, then the meta and meta-refresh parameters.
     * A page with one H1 "Home" binds count 1 and the slots "Home" and "", and loadUrl later reads
     * only the first slot. Adding or moving a column means changing this order to match.
     */
    private void bindInsertParams(MemorySpiderUrl page) throws SQLException {
	int idx = 1; // parameterIndex
	insertStatement.setString(idx++, page.getUrl());
	insertStatement.setString(idx++, page.getResponseMsg());
	insertStatement.setInt(idx++, page.getResponseCode());
	insertStatement.setLong(idx++, page.getResponseTimeMs());
	insertStatement.setString(idx++, page.getMd5sum());
	insertStatement.setInt(idx++, page.getPageSize());
	insertStatement.setString(idx++, page.getLastModifiedDate());
        insertStatement.setInt(idx++, page.getCrawlDepth());
        insertStatement.setBoolean(idx++, page.isInternal());
        insertStatement.setString(idx++, page.getContentType());
        // The content columns use the field's own setter instead of setString, and loadUrl reads
        // them back with the CLOB getter.
        PageTableFields.originalContent.getStatementSetter().set(insertStatement, idx++, page.getOriginalContent());
        PageTableFields.renderedContent.getStatementSetter().set(insertStatement, idx++, page.getRenderedContent());
        insertStatement.setString(idx++, page.getHttpHeaderCanonical());
        insertStatement.setInt(idx++, page.getWordCount());
        insertStatement.setInt(idx++, page.getCrawlCount());
        insertStatement.setInt(idx++, page.getRedirectCount());
        insertStatement.setBoolean(idx++, page.isCrawlInEscapedFragmentForm());
        insertStatement.setBoolean(idx++, page.isBlockedByRobotsTxt());
        insertStatement.setString(idx++, page.getMatchedRobotsTxtLine());
        insertStatement.setString(idx++, page.getRootUrl());
        insertStatement.setDouble(idx++, page.getTextToHtmlRatio());
        insertStatement.setInt(idx++, page.getOutboundLinkCounts().getInternalOutlinks());
        insertStatement.setInt(idx++, page.getOutboundLinkCounts().getExternalOutlinks());
        insertStatement.setInt(idx++, page.getOutboundLinkCounts().getUniqueInternalOutlinks());
        insertStatement.setInt(idx++, page.getOutboundLinkCounts().getUniqueExternalOutlinks());
        insertStatement.setBoolean(idx++, page.isLoadedAsAResource());
        insertStatement.setBoolean(idx++, page.isAmpHtml());
	int numTitles = page.getTitles().size();
	insertStatement.setInt(idx++, numTitles);
	// Exactly two title slots are bound, padded with empty strings, so the number of placeholders
	// stays fixed whatever the page holds.
	for (int titleIdx = 0; titleIdx < 2; titleIdx++) {
	    String title = "";
	    if (titleIdx < page.getTitles().size()) {
		title = page.getTitles().get(titleIdx);
	    }
	    insertStatement.setString(idx++, title);
	}
	// H1
	insertStatement.setInt(idx++, page.getH1s().size());
	for (int h1Idx = 0; h1Idx < 2; h1Idx++) {
	    String h1 = "";
	    if (h1Idx < page.getH1s().size()) {
		h1 = page.getH1s().get(h1Idx);
	    }
	    insertStatement.setString(idx++, h1);
	}
	// H2
	insertStatement.setInt(idx++, page.getH2s().size());
	for (int h2Idx = 0; h2Idx < 2; h2Idx++) {
	    String h2 = "";
	    if (h2Idx < page.getH2s().size()) {
		h2 = page.getH2s().get(h2Idx);
	    }
	    insertStatement.setString(idx++, h2);
	}
	// x-robots tags
	insertStatement.setInt(idx++, page.getXRobotsTags().size());
	// X-robots tags get 20 slots, unlike the two slots used by the other groups.
	for (int xRobotsIdx = 0; xRobotsIdx < 20; xRobotsIdx++) {
	    String tags = "";
	    if (xRobotsIdx < page.getXRobotsTags().size()) {
		tags = page.getXRobotsTags().get(xRobotsIdx);
	    }
	    insertStatement.setString(idx++, tags);
	}
        // canonicals
        insertStatement.setInt(idx++, page.getCanonicals().size());
        for (int i = 0; i < 2; i++) {
            String canonical = "";
            if (i < page.getCanonicals().size()) {
                canonical = page.getCanonicals().get(i);
            }
            insertStatement.setString(idx++, canonical);
        }

        // MetaTable returns the next free parameter index, and the meta-refresh binding continues
        // from it.
        idx = MetaTable.bindParameters(idx, insertStatement, page); 
        MetaRefreshTable.bindParameters(idx, insertStatement, page);
    }

    /**
     * Creates the table from the same field list used for the insert SQL and indexes the pageId
     * column, which every lookup and update filters on. Errors are logged, and the table may then
     * not exist.
     */
    private void createTable() {
        try {
	    DBHelpers.createTable(connection, "urls", PageTableFields.allFields());
	    // Local additional indices
	    DBHelpers.createIndex(connection, "urls_encoded_url_index", "urls", Arrays.asList(new TableField[] { PageTableFields.pageId }));
        } catch (SQLException e) {
            DBHelpers.printSQLException(Level.FATAL, e);
        }
    }

    /**
     * The SQL is logged through suppliers, so the strings are built only when debug logging is on.
     * If preparing fails, the statements not yet assigned stay null, and the meta slot statements
     * are still prepared.
     */
    private void prepareStatements() {
	logger.debug((Supplier<Object>) () -> "SELECT_SQL = " + selectSql); 
	logger.debug((Supplier<Object>) () -> "INSERT_SQL = " + insertSql); 
	logger.debug((Supplier<Object>) () -> "DELETE_SQL = " + deleteSql); 
	logger.debug((Supplier<Object>) () -> "UPDATE_CRAWL_DEPTH_SQL = " + updateCrawlDepthSql); 
	logger.debug((Supplier<Object>) () -> "UPDATE_TITLE_SQL = " + updateTitleSql); 
	try {
	    selectStatement = connection.prepareStatement(selectSql);
	    insertStatement = connection.prepareStatement(insertSql);
	    deleteStatement = connection.prepareStatement(deleteSql);
            updateCrawlDepthStatement = connection.prepareStatement(updateCrawlDepthSql);
            updateTitleStatement = connection.prepareStatement(updateTitleSql);
	} catch (SQLException e) {
	    DBHelpers.printSQLException(Level.FATAL, e);
	}
	prepareLinkUpdateStatements();
    }
    
    private void prepareLinkUpdateStatements() {
	// One statement per meta slot from 0 to 19; slot i rewrites the i-th meta name and content
	// columns together with the meta count.
	for (int i = 0; i < 20; i++) {
	    String sql = 
		    "UPDATE urls SET " + 
		    MetaTable.metaNameFields.get(i).getFieldName() + " = ?," +
		    MetaTable.metaContentFields.get(i).getFieldName() + " = ?," +
		    MetaTable.numField.getFieldName() + " = ? " + 
		    "WHERE " + PageTableFields.pageId.getFieldName() + " = ?";
	    try {

		PreparedStatement ps = connection.prepareStatement(sql);
		linkUpdateStatements.add(ps);
	    } catch (SQLException e) {
		// The failing SQL is logged with the error, and the loop goes on to the next slot.
		DBHelpers.printSQLException(Level.FATAL, e, sql);
	    }
	}

    }
    
}
