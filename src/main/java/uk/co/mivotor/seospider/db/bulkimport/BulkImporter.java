/*
 * Streams rows into one database table through a bounded queue. The constructor registers the
 * queue in the shared map under a unique function name and creates a table function of that name.
 * startImport then runs, on the importer's own single thread, an INSERT that selects from that
 * function, which drains the queue as rows arrive. Subclasses push rows with addRows, which blocks
 * when 500 are waiting. finishImport queues an empty row as the end marker and waits on the
 * semaphore the insert thread releases, so calls must go startImport, addRows, finishImport.
 */
package uk.co.mivotor.seospider.db.bulkimport;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;

import lombok.SneakyThrows;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.collections.impl.map.mutable.ConcurrentHashMap;

import seo.spider.spider.DiskThresholds;
import seo.spider.time.StopWatch;

import uk.co.mivotor.db.utils.DBHelpers;
import uk.co.mivotor.db.utils.TableField;
import uk.co.mivotor.seospider.DbStrategyHolder;
import uk.co.mivotor.utils.threading.NamedThreadFactory;
import uk.co.mivotor.utils.utils.DigitalStorageConversions;

public abstract class BulkImporter
{
	private static final Logger logger = LogManager.getLogger(BulkImporter.class);

	/**
	 * Shared with BulkImporterTableFunction.bulkImport, which fetches a queue by function name. No
	 * code here removes entries, so a second importer for the same table gets the next suffix,
	 * such as links_2 after links_1.
	 */
	static final Map<String, BlockingQueue<List<Object>>> queues = new ConcurrentHashMap<>();

	private final Connection connection;
	private final String tableName;
	private final String functionName;
	private final Executor executor;
	/**
	 * Capacity 500 bounds memory: put in addRows blocks once 500 rows wait for the insert thread.
	 */
	private final BlockingQueue<List<Object>> queue = new LinkedBlockingQueue <>(500);
	/**
	 * Starts with no permits; gains one when the INSERT statement ends, and finishImport waits for
	 * it.
	 */
	private final Semaphore completion = new Semaphore(0);

	/**
	 * Null when built from a Connection, which turns off disk checks and free space logging.
	 */
	private String storagePath;
	private int writeCount;
	private int rowCount = 0;

	protected BulkImporter(String storagePath, String tableName, List<TableField> fields)
	{
		this(createConnection(storagePath, tableName), tableName, fields);
		// Set after delegation because this(...) must come first; the connection is opened under
		// the name tableName_bulk_importer.
		this.storagePath = storagePath;
	}

	protected BulkImporter(Connection connection, String tableName, List<TableField> fields)
	{
		this.connection = connection;
		this.tableName = tableName;
		this.functionName = uniqueName(tableName);
		this.executor = Executors.newSingleThreadExecutor(new NamedThreadFactory(this.functionName));
		// Registered before the function is created so bulkImport can find the queue once the
		// insert runs.
		queues.put(this.functionName, queue);

		BulkImporterTableFunction.createImportTableFunction(this.connection, fields, this.functionName);
	}

	public void startImport()
	{
		logger.info("Preparing for bulk import into " + tableName + ". Free disk space: " + getFreeDiskSpace());
		rowCount = 0;

		// The insert blocks inside the table function while reading the queue, so it runs on this
		// thread while the caller keeps adding rows.
		executor.execute(() ->
		{
			try (Statement statement = connection.createStatement())
			{
				// The function name is also passed as the function's argument, which bulkImport
				// uses as the queue key.
				statement.execute("INSERT INTO " + tableName + " SELECT s.* FROM " +
								  "TABLE ( " + functionName + "('" + functionName + "') ) s");
			}
			catch (SQLException ex)
			{
				DBHelpers.printSQLException(Level.FATAL ,ex);
			}
			finally
			{
				// Released on failure too, so finishImport does not wait forever.
				completion.release();
			}
		});
	}

	public void finishImport()
	{
		StopWatch sw = new StopWatch();
		sw.start();
		logger.info("Starting bulk import into " + tableName);

		// The empty list makes QueueResultSet.next return false, which ends the insert.
		sendTerminate();
		completion.acquireUninterruptibly();
		rowCount = 0;

		logger.info("Completed bulk import into " + tableName + " completed in " + sw.getResult());
	}

	public String getTableName()
	{
		return tableName;
	}

	public int getRowCount()
	{
		return rowCount;
	}

	@SneakyThrows
	protected void addRows(List<List<Object>> rows)
	{
		try
		{
			for (List<Object> row : rows)
			{
				// Empty rows are skipped because an empty list is the end marker and would end the
				// import early.
				if (!row.isEmpty())
				{
					rowCount++;
					queue.put(row);
					checkDiskSpace();
				}
			}
		}
		catch (InterruptedException | IOException ex)
		{
			finishImport();
			throw ex;
		}
	}

	private void checkDiskSpace() throws IOException
	{
		// Checks only every 100th row: a writeCount of 0, 100 or 200 goes on to the check, and any
		// other value returns at once.
		if (storagePath == null || writeCount++ % 100 != 0)
		{
			return;
		}

		long freeDiskSpace = new File(storagePath).getUsableSpace();
		if (freeDiskSpace < DiskThresholds.MIN_FREE_BYTES)
		{
			completion.release();
			throw new IOException("Out of disk space");
		}
	}

	private void sendTerminate()
	{
		try
		{
			queue.put(Collections.emptyList());
		}
		catch (InterruptedException e)
		{
			logger.error("sendTerminate fail ", e);
		}
	}

	private static Connection createConnection(String storagePath, String tableName)
	{
		Connection connection = null;

		try
		{
			connection = DbStrategyHolder.getDbStrategy().createConnection(storagePath, tableName + "_bulk_importer", connection1 -> {});
		}
		catch (SQLException ex)
		{
			DBHelpers.printSQLException(Level.FATAL , ex);
		}

		return connection;
	}

	private String getFreeDiskSpace()
	{
		String freeDiskSpaceStr = "";
		if(storagePath != null)
		{
			freeDiskSpaceStr = DigitalStorageConversions.getDisplaySize(new File(storagePath).getUsableSpace());
		}
		return freeDiskSpaceStr;
	}

	/**
	 * Tries suffixes from 1 upward until the name is not in queues; with links_1 taken, the result
	 * is links_2.
	 */
	private static String uniqueName(String tableName)
	{
		int suffix = 1;
		String functionName = "";

		do
		{
			functionName = tableName + "_" + suffix++;
		} while (queues.containsKey(functionName));

		return functionName;
	}
}
