/*
 * Defines reading queued URLs one page at a time by index, and clearing all pages.
 */
package uk.co.mivotor.seospider.storage;

import java.util.Map;

import uk.co.mivotor.seospider.data.QueueUrl;

public interface PagedDataStore
{
	Map<String, QueueUrl> getPage(int pageIndex);

	void clearPages();
}
