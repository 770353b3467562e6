package uk.co.mivotor.seospider.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.db.utils.DBHelpers;
import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.utils.utils.LruCache;

/**
 * unique_urls table helper.
 *
 * Data is also cached for performance.
 */
public class UniqueUrlIds implements ClearableTable {

	private static final Logger logger = LogManager.getLogger(UniqueUrlIds.class);

	private static final String insertSql = DBHelpers.buildInsertSQL("unique_urls", CommonColumns.columns());
	private static final String selectSql = "SELECT " + CommonColumns.idColumn.getFieldName() + " FROM " + "unique_urls" + " WHERE " + CommonColumns.urlColumn.getFieldName() + " = ?";

	/**
	 * Shared by every instance and only read or changed inside the synchronized static methods, so
	 * ids stay unique across connections; the first id handed out is 1.
	 */
	private static int uniqueIdCounter = 0;

	// caches unique url id in memory, rather than running lots of selects against db
	private static LruCache<String, Integer> idCache = new LruCache<>(100000);

	private PreparedStatement insertStatement;
	private PreparedStatement selectStatement;
	private Connection connection;

	public UniqueUrlIds(Connection connection) {
		this.connection = connection;

		// Table and index are created only once; later instances reuse the existing table.
		if (!DBHelpers.tableExists(connection, "unique_urls")) {
			createTables();
		}

		prepareStatements();
	}

	@Override
	public void clear() {
		DBHelpers.clearTable(connection, "unique_urls");

		resetCache();
	}

	/**
	 * Resolve lookups and creates new database ids for the row of links passed in.
	 *
	 * For each link (source and destination) it will resolve from the cache or the database first, and if it can't, it will
	 * add it to the unique_urls table.
	 * It will batch the insert.
	 */
	public Map<String, Integer> resolveIds(List<Link> links) {
		// pass all insert urls into array
		List<String> insertUrls = new ArrayList<>();

		// resolved ids of all urls, existing and newly inserted
		Map<String, Integer> urlLookup = new HashMap<>();

		// link sources and destinations
		for (Link link : links) {
			resolveUrl(link.getSource(), urlLookup, insertUrls);
			resolveUrl(link.getDestination(), urlLookup, insertUrls);
		}

		insertIds(urlLookup, insertUrls);

		return urlLookup;
	}

	/**
	 * Return the id of the given URL.
	 */
	public Integer getId(String url) {
		Integer urlId = getCachedId(url);

		if (urlId == null) {
			urlId = selectId(url);
		}
		return urlId;
	}

	/**
	 * Clearing the cache and resetting the counter together keeps new ids starting at 1 against an
	 * emptied table.
	 */
	private synchronized static void resetCache() {
		idCache.clear();

		// restart the id counter at 0
		uniqueIdCounter = 0;
	}

	private synchronized static void cacheId(String url, Integer urlId) {
		idCache.put(url, urlId);
	}

	private synchronized static Integer getCachedId(String url) {
		return idCache.get(url);
	}

	/**
	 * Resolve a URL into the lookup and insert arrays if necessary. This will try and get the url from the cache or
	 * the database first if possible. Otherwise, it will add it to insert and a new id will be fetched for it.
	 */
	private void resolveUrl(String url, Map<String, Integer> urlLookup, List<String> insertUrls) {
		// Skips a url already queued for insert in this call, so a url that appears as both a
		// source and a destination, or in several links, gets one row and one id.
		if (!insertUrls.contains(url)) {
			// for the case where the same url is found twice in the list of links
			Integer urlId = getId(url);
			if (urlId != null) {
				urlLookup.put(url, urlId);
			} else {
				insertUrls.add(url);
			}
		}
	}

	/**
	 * Get the next url id. This is generated in a synchronised block so it's unique.
	 */
	private synchronized static int nextId() {
		return ++uniqueIdCounter;
	}

	/**
	 * Inserts the URLs passed in as an array into unique URLs table and updates their ids in the lookup array.
	 */
	private void insertIds(Map<String, Integer> lookups, List<String> inserts) {
		if (!inserts.isEmpty()) {

			try {
				connection.setAutoCommit(false);

				for (String url : inserts) {
					// Ids come from the in-memory counter, not the database, so the table must be
					// empty or cleared whenever the counter is reset.
					int id = nextId();

					insertStatement.setInt(1, id);
					insertStatement.setString(2, url);
					insertStatement.addBatch();

					// The id is returned at once but cached only after the batch commits, so a
					// failed batch leaves no cached id.
					lookups.put(url, id);
				}

				insertStatement.executeBatch();

				connection.commit();
				// Autocommit is turned back on after the commit, or after a rollback on failure.
				connection.setAutoCommit(true);

				inserts.forEach(url -> cacheId(url, lookups.get(url)));

			} catch (SQLException e) {
				// Failures are logged but not thrown, so callers get a map that may hold ids that
				// were never written; those ids are not cached, so later calls insert the urls again.
				logger.fatal("Unique Urls table operations failed to insert " + inserts);

				DBHelpers.printSQLException(Level.FATAL, e);

				try {
					connection.rollback();
					connection.setAutoCommit(true);
				} catch (SQLException rollbackException) {
					DBHelpers.printSQLException(Level.FATAL, rollbackException);
				}
			}
		}
	}

	private Integer selectId(String url) {
		ResultSet resultSet;
		Integer id = null;
		try {
			selectStatement.setString(1, url);
			resultSet = selectStatement.executeQuery();

			try (resultSet) {
				// If more than one row matches, the last id read wins, and each one is cached on
				// the way.
				while (resultSet.next()) {
					id = resultSet.getInt(CommonColumns.idColumn.getFieldName());

					cacheId(url, id);
				}
			}

		} catch (SQLException e) {
			logger.fatal("Unique Url table operations failed to select " + url);

			DBHelpers.printSQLException(Level.FATAL, e);
		}
		// Null means no row was found or the select failed; the caller then queues the url for
		// insert.
		return id;
	}

	private void createTables() {
		try {
			DBHelpers.createTable(connection, "unique_urls", CommonColumns.columns());
			DBHelpers.createIndex(connection, "unique_urls_index", "unique_urls", Arrays.asList(CommonColumns.urlColumn));
		} catch (SQLException e) {
			DBHelpers.printSQLException(Level.FATAL, e);
		}
	}

	private void prepareStatements() {
		logger.debug(() -> "INSERT_SQL = " + insertSql);
		logger.debug(() -> "SELECT_ENCODED_URL_ID_SQL = " + selectSql);

		try {
			// Generated keys are requested, but ids are always supplied explicitly from nextId().
			insertStatement = connection.prepareStatement(insertSql, Statement.RETURN_GENERATED_KEYS);
			selectStatement = connection.prepareStatement(selectSql);
		} catch (SQLException e) {
			DBHelpers.printSQLException(Level.FATAL, e);
		}
	}
}
