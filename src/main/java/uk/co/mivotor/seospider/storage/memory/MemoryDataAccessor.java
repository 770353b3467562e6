/*
 * Serves as the memory-mode DataStore. Records are returned exactly as passed, nothing is kept,
 * release, clear and flush do nothing, and storedCount always reports 0.
 */
package uk.co.mivotor.seospider.storage.memory;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.MemorySpiderUrl;
import uk.co.mivotor.seospider.storage.DataStore;

public class MemoryDataAccessor implements DataStore {

    @Override
    public AbstractSpiderUrl createRecord(MemorySpiderUrl record) {
        return record;
    }

    @Override
    public AbstractSpiderUrl createRecordAlt(MemorySpiderUrl record) {
        return record;
    }

    @Override
    public void releaseRecord(AbstractSpiderUrl keyedUrl) {
        // nothing to do
    }

    @Override
    public void clearStore() {
        // nothing to do
    }

    @Override
    public void flushStore() {
        // nothing to do
    }

    @Override
    public int storedCount() {
        return 0;
    }
}
