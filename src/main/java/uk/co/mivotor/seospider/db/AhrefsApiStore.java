/*
 * Stores Ahrefs metric maps (ApiMetrics2) in the ahrefs_api table, with one row per url and one
 * column per AhrefsMetricsItem. The constructor creates the table and its url index when they are
 * missing, then prepares the insert, select and delete statements that exists, load and insertRow
 * reuse. update instead builds its SQL on each call, covering only the metrics the map holds.
 * readEntry turns a row back into a map keyed by each metric's API name, the same keys insertRow
 * and update read from.
 */
package uk.co.mivotor.seospider.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.SneakyThrows;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.columndata.AhrefsMetricsItem;

import uk.co.mivotor.db.utils.DBHelpers;
import uk.co.mivotor.seospider.api.metrics.ApiMetrics2;
import uk.co.mivotor.seospider.storage.Normalizer;

public class AhrefsApiStore extends AbstractUrlStore
{
	private static final Logger LOG = LogManager.getLogger(AhrefsApiStore.class);

	/**
	 * Column order comes from AhrefsTableFields.getFields, with url first and then each
	 * AhrefsMetricsItem in enum order; insertRow binds its parameters in that same order.
	 */
	private static final String INSERT_SQL = DBHelpers.buildInsertSQL("ahrefs_api", AhrefsTableFields.getFields());
	private static final String SELECT_SQL = "SELECT * FROM ahrefs_api WHERE " + AhrefsTableFields.urlField.getFieldName() + " = ?";
	private static final String DELETE_SQL = "DELETE FROM ahrefs_api WHERE " + AhrefsTableFields.urlField.getFieldName() + " = ?";

	private PreparedStatement insertStatement;
	private PreparedStatement selectStatement;
	private PreparedStatement deleteStatement;


	public AhrefsApiStore(final Connection connection,
						  final AtomicInteger context,
						  final Normalizer normalizer)
	{
		super(context, connection, false, false, normalizer);

		// Runs before prepareStatements so that the statements are prepared against a table that
		// already exists.
		if (!DBHelpers.tableExists(this.connection, tableName()))
		{
			createTable();
		}

		prepareStatements();
	}

	@Override
	String tableName()
	{
		return "ahrefs_api";
	}

	@Override
	String keyColumnName()
	{
		return AhrefsTableFields.urlField.getFieldName();
	}

	@Override
	@SneakyThrows
	boolean exists(final String key)
	{
		// Parameter 1 is rebound on every call because load shares this one select statement.
		this.selectStatement.setString(1, key);
		return DBHelpers.exists(this.selectStatement);
	}

	@Override
	@SneakyThrows
	ApiMetrics2 load(final String key)
	{
		ApiMetrics2 result = null;
		this.selectStatement.setString(1, key);

		try (final ResultSet resultSet = this.selectStatement.executeQuery())
		{
			// Only the first matching row is read; when no row matches, the method returns null.
			if (resultSet.next())
			{
				result = readEntry(resultSet);
			}
		}

		return result;
	}

	@Override
	@SneakyThrows
	int insertRow(final String key,
				  final String url,
				  final ApiMetrics2 value)
	{

		int currentIndex = 1;
		// The post-increment leaves currentIndex at 2, so metric i binds to parameter i+2. For
		// example, with three metric items the url is parameter 1 and the metrics are parameters
		// 2, 3 and 4.
		this.insertStatement.setString(currentIndex++, url);
		for (int i=0; i<AhrefsMetricsItem.values().length; i++)
		{
			final Object conversion = value.get(AhrefsMetricsItem.values()[i].getApiName());
			this.insertStatement.setObject(currentIndex+i, conversion);
		}

		return this.insertStatement.executeUpdate();
	}

	@Override
	@SneakyThrows
	void update(final String key,
				final String url,
				final ApiMetrics2 result)
	{
		LOG.debug(() -> "updateImpl()");

		final String updateSql = DBHelpers.buildUpdateSQL("ahrefs_api", AhrefsTableFields.getFields(result), AhrefsTableFields.urlField);
		LOG.debug(() -> "updateSql: " + updateSql);

		try (final PreparedStatement statement = this.connection.prepareStatement(updateSql))
		{
			// Binding assumes the built SQL lists url first, then the present metrics in enum
			// order, then the url condition last. For example, with two metrics present,
			// parameters 1 to 4 are url, metric, metric, url.
			statement.setString(1, url);
			final List<AhrefsMetricsItem> items = AhrefsTableFields.getMetricItems(result);
			for(int i=0; i<items.size(); i++)
			{
				statement.setObject(i+2, result.get(items.get(i).getApiName()));
			}
			statement.setString(items.size()+2, url);
			statement.executeUpdate();
		}
	}

	@Override
	@SneakyThrows
	ApiMetrics2 readEntry(final ResultSet resultSet)
	{
		final ApiMetrics2 result = new ApiMetrics2(this.context);

		for (int i=0; i<AhrefsMetricsItem.values().length; i++)
		{
			final AhrefsMetricsItem item = AhrefsMetricsItem.values()[i];
			// Each column is read under the enum constant's column name but stored under its API
			// name, which is the key insertRow and update look up.
			final Object value = resultSet.getObject(AhrefsTableFields.getColumnName(item), item.getColType());
			// SQL NULL columns are skipped, so a metric that was never stored stays absent from
			// the map instead of being mapped to null.
			if (value != null)
			{
				result.put(item.getApiName(), value);
			}
		}

		return result;
	}

	private void createTable()
	{
		try
		{
			DBHelpers.createTable(this.connection, tableName(), AhrefsTableFields.getAllFields());
			DBHelpers.createIndex(this.connection,
					tableName() + "_url_index",
					tableName(),
					Arrays.asList(AhrefsTableFields.urlField));
		}
		catch (SQLException e)
		{
			DBHelpers.printSQLException(Level.FATAL, e);
		}
	}

	private void prepareStatements()
	{
		LOG.debug(() -> INSERT_SQL);
		LOG.debug(() -> SELECT_SQL);
		LOG.debug(() -> DELETE_SQL);

		try
		{
			this.insertStatement = this.connection.prepareStatement(INSERT_SQL);
			this.selectStatement = this.connection.prepareStatement(SELECT_SQL);
			this.deleteStatement = this.connection.prepareStatement(DELETE_SQL);
		}
		catch (SQLException e)
		{
			DBHelpers.printSQLException(Level.FATAL, e);
		}
	}
}
