/*
 * Defines how in-memory crawled URLs become stored records, how records are released, and how the
 * store is cleared, flushed and counted.
 */
package uk.co.mivotor.seospider.storage;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.MemorySpiderUrl;

public interface DataStore
{
	AbstractSpiderUrl createRecord(MemorySpiderUrl url);

	AbstractSpiderUrl createRecordAlt(MemorySpiderUrl url);

	void releaseRecord(AbstractSpiderUrl url);

	void clearStore();

	void flushStore();

	int storedCount();
}
