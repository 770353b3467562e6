/*
 * Creates and backs the Derby table functions that BulkImporter inserts from.
 * createImportTableFunction issues a CREATE FUNCTION whose returned columns mirror the table's
 * fields and whose body is the static bulkImport method. When the insert queries the function,
 * Derby calls bulkImport with the function name. bulkImport hands back a result set that reads
 * rows from the queue registered under that name.
 */
package uk.co.mivotor.seospider.db.bulkimport;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.db.utils.DBHelpers;
import uk.co.mivotor.db.utils.TableField;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class BulkImporterTableFunction
{
	private static final Logger LOGGER = LogManager.getLogger(BulkImporterTableFunction.class);

	private BulkImporterTableFunction()
	{
	}

	public static void createImportTableFunction(Connection connection, List<TableField> tableFields, String functionName)
	{
		LOGGER.debug("Creating an import table function using functionName: " + functionName);
		String createFunctionSql = "";
		try (Statement statement = connection.createStatement())
		{
			// On failure the statement text is logged along with the error, and nothing is
			// rethrown.
			createFunctionSql = "CREATE FUNCTION " + functionName + "( table_name varchar( 255 ) ) RETURNS TABLE " + buildTableSQL(tableFields)
					+ " LANGUAGE JAVA PARAMETER STYLE DERBY_JDBC_RESULT_SET NO SQL EXTERNAL NAME '" + BulkImporterTableFunction.class.getCanonicalName() + ".bulkImport'";
			statement.execute(createFunctionSql);
		}
		catch (SQLException ex)
		{
			DBHelpers.printSQLException(Level.FATAL, ex, createFunctionSql);
		}
	}

	/**
	 * Reached by Derby through the EXTERNAL NAME; the argument is the queue key in
	 * BulkImporter.queues.
	 */
	public static ResultSet bulkImport(String functionName)
	{
		LOGGER.info("bulking importing using functionName: " + functionName);

		BlockingQueue<List<Object>> queue = BulkImporter.queues.get(functionName);
		return new QueueResultSet(queue);
	}

	private static String buildTableSQL(List<TableField> tableFields)
	{
		List<String> fields = new ArrayList<>(tableFields.size());
		for (TableField tableField : tableFields)
		{
			// Keeps only the name and type: " NOT .*" drops everything from NOT onward, so INTEGER
			// NOT NULL DEFAULT 0 becomes INTEGER.
			String fieldType = tableField.getFieldType()
					.replaceAll(" NOT .*", "")
					.replaceAll(" DEFAULT .*", "");
			fields.add(tableField.getFieldName() + " " + fieldType);
		}

		return "(" + StringUtils.join(fields, ", ") + ")";
	}
}
