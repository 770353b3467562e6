/*
 * Gives memory mode a queue store whose getPage returns a new empty HashMap on each call.
 * clearPages does nothing.
 */
package uk.co.mivotor.seospider.storage.memory;

import java.util.HashMap;
import java.util.Map;

import uk.co.mivotor.seospider.data.QueueUrl;
import uk.co.mivotor.seospider.storage.PagedDataStore;

public class MemoryQueueStore implements PagedDataStore {

    @Override
    public Map<String, QueueUrl> getPage(int pageIndex) {
        return new HashMap<>();
    }

    @Override
    public void clearPages() {
        // nothing to do
    }
}
