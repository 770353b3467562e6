/*
 * Persists AMP HTML validation results in the amp_validation_data table, one row of boolean flags
 * per url. The constructor creates the table and a url index when the table is missing, then
 * prepares the insert, select and delete statements that insert, find and delete reuse. SQL errors
 * in these methods are logged at FATAL and swallowed, so callers see a no-op or a null result
 * rather than an exception. clear empties the whole table under the ClearableTable contract.
 */
package uk.co.mivotor.seospider.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;

import lombok.SneakyThrows;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.db.utils.DBHelpers;
import uk.co.mivotor.db.utils.TableField;
import uk.co.mivotor.seospider.data.AmpHtmlValidationData;
import uk.co.mivotor.seospider.data.MemorySpiderUrl;

public class AmpValidationStore implements ClearableTable
{
	private static final Logger LOG = LogManager.getLogger(AmpValidationStore.class);

	private static final String INSERT_SQL = DBHelpers.buildInsertSQL("amp_validation_data", AmpValidationFields.getFields());
	private static final String SELECT_SQL = "SELECT * FROM amp_validation_data WHERE " + AmpValidationFields.urlField.getFieldName() + " = ?";
	private static final String DELETE_SQL = "DELETE FROM amp_validation_data WHERE " + AmpValidationFields.urlField.getFieldName() + " = ?";

	private final Connection connection;

	private PreparedStatement insertStatement;
	private PreparedStatement deleteStatement;
	private PreparedStatement selectStatement;

	public AmpValidationStore(final Connection connection)
	{
		this.connection = connection;
		// Table creation runs before prepareStatements so that the statements are prepared against
		// an existing table.
		if (!DBHelpers.tableExists(connection, "amp_validation_data"))
		{
			createTable();
		}

		prepareStatements();
	}

	@Override
	public void clear()
	{
		DBHelpers.clearTable(this.connection, "amp_validation_data");
	}

	/**
	 * Insert a line for the spiderUrl. Does nothing if the spiderUrl has no AmpHtmlValidationData.
	 * @param spiderUrl The URL to insert for
	 */
	public void insert(final MemorySpiderUrl spiderUrl)
	{
		// Urls without validation data are skipped, so find later returns null for them.
		if (!spiderUrl.getAmpHtmlValidationData().isPresent())
		{
			return;
		}

		try
		{
			final AmpHtmlValidationData ampHtmlValidationData = spiderUrl.getAmpHtmlValidationData().get();
			int paramIdx = 1;
			// Bound in the order of AmpValidationFields.getFields: url at 1, then the ten flags at
			// 2 through 11.
			this.insertStatement.setString(paramIdx++, spiderUrl.getUrl());
			this.insertStatement.setBoolean(paramIdx++, ampHtmlValidationData.getHasError());
			this.insertStatement.setBoolean(paramIdx++, ampHtmlValidationData.getDoctypeIsValid());
			this.insertStatement.setBoolean(paramIdx++, ampHtmlValidationData.getContainsHeadTag());
			this.insertStatement.setBoolean(paramIdx++, ampHtmlValidationData.getContainsBodyTag());
			this.insertStatement.setBoolean(paramIdx++, ampHtmlValidationData.getContainsCanonical());
			this.insertStatement.setBoolean(paramIdx++, ampHtmlValidationData.getCharsetIsValid());
			this.insertStatement.setBoolean(paramIdx++, ampHtmlValidationData.getViewportIsValid());
			this.insertStatement.setBoolean(paramIdx++, ampHtmlValidationData.getAmpScriptIsValid());
			this.insertStatement.setBoolean(paramIdx++, ampHtmlValidationData.getAmpBoilerPlateIsValid());
			this.insertStatement.setBoolean(paramIdx++, ampHtmlValidationData.getContainsDisallowedTags());

			// Each call adds a row without checking whether the url already has one; find reads
			// only the first matching row.
			this.insertStatement.executeUpdate();
		}
		catch (SQLException e)
		{
			LOG.fatal("Amp Validation table operations failed to insert " + spiderUrl);
			DBHelpers.printSQLException(Level.FATAL, e);
		}
	}

	public AmpHtmlValidationData find(String urlStr)
	{
		// Stays null when no row matches or the query fails before a row is read.
		AmpHtmlValidationData result = null;

		try
		{
			this.selectStatement.setString(1, urlStr);

			try (final ResultSet resultSet = this.selectStatement.executeQuery())
			{
				if (resultSet.next())
				{
					result = new AmpHtmlValidationData();
					// Columns are read by name, so this mapping does not depend on the column
					// order that insert relies on.
					result.setHasError(readBoolean(resultSet, AmpValidationFields.hasError));
					result.setDoctypeIsValid(readBoolean(resultSet, AmpValidationFields.doctypeIsValid));
					result.setContainsHeadTag(readBoolean(resultSet, AmpValidationFields.containsHead));
					result.setContainsBodyTag(readBoolean(resultSet, AmpValidationFields.containsBody));
					result.setContainsCanonical(readBoolean(resultSet, AmpValidationFields.containsCanonical));
					result.setCharsetIsValid(readBoolean(resultSet, AmpValidationFields.charsetIsValid));
					result.setViewportIsValid(readBoolean(resultSet, AmpValidationFields.viewportIsValid));
					result.setAmpScriptIsValid(readBoolean(resultSet, AmpValidationFields.ampScriptIsValid));
					result.setAmpBoilerPlateIsValid(readBoolean(resultSet, AmpValidationFields.ampBoilerplateIsValid));
					result.setContainsDisallowedTags(readBoolean(resultSet, AmpValidationFields.containsDisallowedTags));
				}
			}
		}
		catch (SQLException e)
		{
			DBHelpers.printSQLException(Level.FATAL, e);
		}


		return result;
	}

	/**
	 * Removes the AMP validation row stored for the given url.
	 *
	 * @param url - the url previously stored with AMP validation data
	 */
	public void delete(final String url)
	{
		try
		{
			this.deleteStatement.setString(1, url);
			// Removes every row with this url; a url that has no row is a no-op.
			this.deleteStatement.execute();
		}
		catch (SQLException e)
		{
			DBHelpers.printSQLException(Level.FATAL, e);
		}
	}

	/**
	 * SneakyThrows lets an SQLException escape without a throws clause. When called from find, the
	 * exception is still caught by find's SQLException handler, which then returns whatever result
	 * holds at that point, possibly a partly filled object.
	 */
	@SneakyThrows
	private boolean readBoolean(final ResultSet resultSet, final TableField field)
	{
		// JDBC getBoolean returns false for SQL NULL; since these columns are NOT NULL, stored
		// values are read exactly as written.
		return resultSet.getBoolean(field.getFieldName());
	}

	private void createTable()
	{
		try
		{
			DBHelpers.createTable(this.connection, "amp_validation_data", AmpValidationFields.getFields());
			// The url index backs the lookups by url in find and delete.
			DBHelpers.createIndex(this.connection,
					"amp_validation_data_url_index",
					"amp_validation_data",
					Arrays.asList(AmpValidationFields.urlField));
		}
		catch (SQLException e)
		{
			DBHelpers.printSQLException(Level.FATAL, e);
		}
	}

	private void prepareStatements()
	{
		LOG.debug(() -> "INSERT_SQL = " + INSERT_SQL);
		LOG.debug(() -> "SELECT_SQL = " + SELECT_SQL);
		LOG.debug(() -> "DELETE_SQL = " + DELETE_SQL);

		try
		{
			// A failed prepare is only logged, and any statement field not yet assigned stays null
			// for later calls.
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
