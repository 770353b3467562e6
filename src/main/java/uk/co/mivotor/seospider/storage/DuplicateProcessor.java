/*
 * Defines tracking of duplicate URLs as they are processed or removed, plus a reset of that state.
 */
package uk.co.mivotor.seospider.storage;

import seo.spider.results.ProcessMode;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public interface DuplicateProcessor
{
	void process(AbstractSpiderUrl url, ProcessMode mode);

	void handleRemoval(AbstractSpiderUrl url);

	void reset();
}
