/*
 * Presents a blocking queue as a forward-only result set: next takes the following row, waiting if
 * none is ready, and an empty row ends the set.
 */
package uk.co.mivotor.seospider.db.bulkimport;

import java.util.List;
import java.util.concurrent.BlockingQueue;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class QueueResultSet extends ResultSetAdapter
{
	private static final Logger logger = LogManager.getLogger(QueueResultSet.class);

	private final BlockingQueue<List<Object>> queue;
	private List<Object> currentRow;
	private int columnIndex;

	public QueueResultSet(BlockingQueue<List<Object>> queue)
	{
		this.queue = queue;
	}

	@Override
	public boolean next()
	{
		// Resets the column counter for the new row.
		columnIndex = 0;

		boolean gotRow = false;

		try
		{
			currentRow = queue.take();
			gotRow = !currentRow.isEmpty();
		}
		catch (InterruptedException e)
		{
			logger.fatal("next failed ", e);
			assert false;
		}

		return gotRow;
	}

	@Override
	public String getString(int columnIndex)
	{
		// The requested index is ignored and the internal counter supplies columns in sequence, so
		// each column must be read once, left to right.
		return (String)currentRow.get(this.columnIndex++);
	}

	@Override
	public int getInt(int columnIndex)
	{
		return (int)currentRow.get(this.columnIndex++);
	}

	@Override
	public boolean getBoolean(int columnIndex)
	{
		return (boolean)currentRow.get(this.columnIndex++);
	}
}
