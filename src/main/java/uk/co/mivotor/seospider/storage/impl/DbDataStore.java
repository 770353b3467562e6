/*
 * Turns an in-memory URL into a database-backed record tied to the context's session, and puts the
 * in-memory URL in the context's URL cache under its URL string. Releasing a record saves it.
 * Clearing flushes the session's pending records and starts a bulk import, flushing finishes that
 * import, and storedCount reads the import's row count.
 */
package uk.co.mivotor.seospider.storage.impl;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.DataStore2;
import uk.co.mivotor.seospider.data.DatabaseSpiderUrl;
import uk.co.mivotor.seospider.data.MemorySpiderUrl;
import uk.co.mivotor.seospider.storage.DataStore;

public class DbDataStore implements DataStore
{
	private final DataStore2 context;

	public DbDataStore(DataStore2 context)
	{
		this.context = context;
	}

	@Override
	public AbstractSpiderUrl createRecord(MemorySpiderUrl url)
	{
		DatabaseSpiderUrl pageData = DatabaseSpiderUrl.create(url, context.getSessionId());
		context.getUrlCache().put(url.getUrl(), url);
		return pageData;
	}

	@Override
	public AbstractSpiderUrl createRecordAlt(MemorySpiderUrl url)
	{
		// Matches createRecord except that the record comes from createLinked.
		DatabaseSpiderUrl pageData = DatabaseSpiderUrl.createLinked(url, context.getSessionId());
		context.getUrlCache().put(url.getUrl(), url);
		return pageData;
	}

	@Override
	public void releaseRecord(AbstractSpiderUrl url)
	{
		url.save();
	}

	@Override
	public void clearStore()
	{
		DatabaseSpiderUrl.flushPending(context.getSessionId());
		context.getBulkImport().startImport();
	}

	@Override
	public void flushStore()
	{
		context.getBulkImport().finishImport();
	}

	@Override
	public int storedCount()
	{
		return context.getBulkImport().getRowCount();
	}
}
