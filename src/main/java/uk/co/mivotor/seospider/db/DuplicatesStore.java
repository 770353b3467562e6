/*
 * Keeps a table of (duplicate key, url, same-page flag) rows, named duplicates_ plus the given
 * suffix, and creates it with indexes on key and url when it is missing. prepareStatements fills
 * the table name into each SQL template once, and all later calls reuse the prepared statements.
 * insert and delete add or remove key/url pairs, getUrlsByKey and getOtherUrlsByKey report up to
 * two urls sharing a key, and countDuplicateKeys counts the url's rows that are not same-page
 * duplicates. SQL errors are logged at FATAL and swallowed, so lookups then return empty sets or
 * zero.
 */
package uk.co.mivotor.seospider.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.seoelements.KeyComparator;
import seo.spider.util.MultiMap;

import uk.co.mivotor.db.utils.DBHelpers;

public abstract class DuplicatesStore implements ClearableTable
{
	private static final Logger LOG = LogManager.getLogger(DuplicatesStore.class);

	/**
	 * At most two rows are fetched, which is the most getUrlsByKey reports.
	 */
	private static final String SELECT_SQL = "SELECT " + DuplicateFields.url.getFieldName() + " FROM {0} WHERE " +
			DuplicateFields.duplicateKey.getFieldName() + " = ? FETCH FIRST 2 ROWS ONLY";
	/**
	 * The same lookup but skipping one url; getUrlsByKey uses it to find a second, different url.
	 */
	private static final String IMPORT_SELECT_SQL = "SELECT " + DuplicateFields.url.getFieldName() + " FROM {0} WHERE " +
			DuplicateFields.duplicateKey.getFieldName() + " = ? AND " + DuplicateFields.url.getFieldName() + " != ? FETCH FIRST 2 ROWS ONLY";
	/**
	 * COUNT over the key column counts matching rows, not distinct keys, so a key stored twice for
	 * the url counts twice; same-page rows are excluded.
	 */
	private static final String COUNT_DUPLICATE_KEYS_SQL = "SELECT COUNT(" + DuplicateFields.duplicateKey.getFieldName() + ") FROM {0} WHERE " +
			DuplicateFields.url.getFieldName() + " = ? AND " + DuplicateFields.samePageDup.getFieldName() + " = FALSE";

	/**
	 * Removes every row with this exact key and url pair, including repeated inserts of the same
	 * pair.
	 */
	private static final String DELETE_SQL = "DELETE FROM {0} WHERE " +
			DuplicateFields.duplicateKey.getFieldName() + " = ? AND " +
			DuplicateFields.url.getFieldName() + " = ?";
	private final Connection connection;
	private final String tableName;
	private PreparedStatement selectStatement;
	private PreparedStatement importSelectStatement;
	private PreparedStatement countDuplicateKeysStatement;
	private PreparedStatement insertStatement;
	private PreparedStatement deleteStatement;

	public DuplicatesStore(final Connection connection, final String tableName)
	{
		this.connection = connection;
		// The given name becomes a suffix; for example, "titles" gives the table
		// duplicates_titles.
		this.tableName = "duplicates_" + tableName;
		if (!DBHelpers.tableExists(connection, this.tableName))
		{
			createTableAndIndexes();
		}

		prepareStatements();
	}

	@Override
	public void clear()
	{
		DBHelpers.clearTable(this.connection, this.tableName);
	}

	public String getTableName()
	{
		return this.tableName;
	}

	/**
	 * Add a row to the table for the given key and url.
	 * @param key The key to use
	 * @param url The url to use
	 * @param samePageDup Whether this is a duplicate that appears on the same page.
	 */
	public void insert(final String key, final String url, boolean samePageDup)
	{
		try
		{
			// Parameters follow the DuplicateFields.buildFieldList order that the insert SQL is
			// built from: key, url, then the same-page flag.
			this.insertStatement.setString(1, key);
			this.insertStatement.setString(2, url);
			this.insertStatement.setBoolean(3, samePageDup);

			this.insertStatement.execute();
		}
		catch (SQLException e)
		{
			DBHelpers.printSQLException(Level.FATAL, e);
		}
	}

	/**
	 * Return up to two urls from the table matching the given key
	 * @param key The key to search on
	 * @return The set of distinct urls that match the given key
	 */
	public Set<String> getUrlsByKey(final String key)
	{
		// A set, so two rows carrying the same url count once; another url with the key is then
		// looked up, so two distinct urls are reported whenever two exist.
		final Set<String> results = new HashSet<>();
		int rows = 0;

		try
		{
			this.selectStatement.setString(1, key);

			try (final ResultSet resultSet = this.selectStatement.executeQuery())
			{
				while (resultSet.next())
				{
					rows++;
					results.add(resultSet.getString(DuplicateFields.url.getFieldName()));
				}
			}
		}
		catch (SQLException e)
		{
			DBHelpers.printSQLException(Level.FATAL, e);
		}

		// This case means both fetched rows carried the same url. For example, rows (k, a), (k,
		// a), (k, b) can return a twice, giving {a}; the second query excludes a, finds b and
		// gives {a, b}. When rows is below 2, the key has at most one row, so no second url is
		// sought.
		if (rows == 2 && results.size() == 1)
		{
			getOtherUrlsByKey(key, results.iterator().next()).stream().findFirst().ifPresent(results::add);
		}

		return results;
	}

	/**
	 * Return up to two urls from the table matching the given key, excluding the given url
	 * @param key The key to search on
	 * @param exceptUrl The url to exclude
	 * @return The set of urls that match the given key
	 */
	public Set<String> getOtherUrlsByKey(final String key, final String exceptUrl)
	{
		final Set<String> results = new HashSet<>();

		try
		{
			this.importSelectStatement.setString(1, key);
			this.importSelectStatement.setString(2, exceptUrl);


			try (final ResultSet resultSet = this.importSelectStatement.executeQuery())
			{
				while (resultSet.next())
				{
					results.add(resultSet.getString(DuplicateFields.url.getFieldName()));
				}
			}
		}
		catch (SQLException e)
		{
			DBHelpers.printSQLException(Level.FATAL, e);
		}

		return results;
	}

	public int countDuplicateKeys(final String url)
	{
		int result = 0;

		try
		{
			this.countDuplicateKeysStatement.setString(1, url);

			try (final ResultSet resultSet = this.countDuplicateKeysStatement.executeQuery())
			{
				if (resultSet.next())
				{
					// Returns 0 when the url has no counted rows or the query fails.
					result = resultSet.getInt(1);
				}
			}
		}
		catch (SQLException e)
		{
			DBHelpers.printSQLException(Level.FATAL, e);
		}

		return result;
	}

	public void delete(final String key, final String url)
	{
		try
		{
			this.deleteStatement.setString(1, key);
			this.deleteStatement.setString(2, url);
			this.deleteStatement.execute();
		}
		catch (SQLException e)
		{
			DBHelpers.printSQLException(Level.FATAL, e);
		}
	}

	public String toString()
	{
		// Reads the whole table into a multimap sorted by KeyComparator, so the string groups urls
		// by key; the cost grows with table size.
		final MultiMap<String,String> map = MultiMap.customSorted(new KeyComparator());
		try (final Statement statement = this.connection.createStatement();
			 final ResultSet resultSet = statement.executeQuery("SELECT * FROM " + this.tableName))
		{
			while (resultSet.next())
			{
				map.put(resultSet.getString(DuplicateFields.duplicateKey.getFieldName()), resultSet.getString(DuplicateFields.url.getFieldName()));
			}
		}
		catch (SQLException e)
		{
			DBHelpers.printSQLException(Level.FATAL, e);
		}
		return map.toString();
	}

	private void createTableAndIndexes()
	{
		try
		{
			DBHelpers.createTable(this.connection, this.tableName, DuplicateFields.getFields());
			// Indexes on both columns serve the key lookups and the url-based count and delete.
			DBHelpers.createIndex(this.connection,
					this.tableName + "_duplicates_key_index",
					this.tableName,
					Arrays.asList(DuplicateFields.duplicateKey));
			DBHelpers.createIndex(this.connection,
					this.tableName + "_duplicates_url_index",
					this.tableName,
					Arrays.asList(DuplicateFields.url));
		}
		catch (SQLException e)
		{
			DBHelpers.printSQLException(Level.FATAL, e);
		}
	}


	private void prepareStatements()
	{
		// MessageFormat treats single quotes and braces as syntax, so the templates must contain
		// none besides the {0} table placeholder.
		final String selectSql = MessageFormat.format(SELECT_SQL, this.tableName);
		final String importSelectSql = MessageFormat.format(IMPORT_SELECT_SQL, this.tableName);
		final String countDuplicateKeysSql = MessageFormat.format(COUNT_DUPLICATE_KEYS_SQL, this.tableName);
		// The insert SQL comes from the field list rather than a template, so that list's column
		// order sets insert's parameter order.
		final String insertSql = DBHelpers.buildInsertSQL(this.tableName, DuplicateFields.buildFieldList());
		final String deleteSql = MessageFormat.format(DELETE_SQL, this.tableName);

		LOG.debug(() -> "SELECT_SQL = " + selectSql);
		LOG.debug(() -> "IMPORT_SELECT_SQL = " + importSelectSql);
		LOG.debug(() -> "COUNT_DUPLICATE_KEYS_SQL = " + countDuplicateKeysSql);
		LOG.debug(() -> "INSERT_SQL = " + insertSql);
		LOG.debug(() -> "DELETE_SQL = " + deleteSql);

		try
		{
			this.selectStatement = this.connection.prepareStatement(selectSql);
			this.importSelectStatement = this.connection.prepareStatement(importSelectSql);
			this.countDuplicateKeysStatement = this.connection.prepareStatement(countDuplicateKeysSql);
			this.insertStatement = this.connection.prepareStatement(insertSql);
			this.deleteStatement = this.connection.prepareStatement(deleteSql);
		}
		catch (SQLException e)
		{
			// A failed prepare is only logged, and statements not yet assigned stay null.
			DBHelpers.printSQLException(Level.FATAL, e);
		}
	}
}
