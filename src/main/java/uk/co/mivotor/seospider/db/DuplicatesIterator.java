/*
 * Iterator over string-to-ApiMetrics2 entries that also exposes a close method.
 */
package uk.co.mivotor.seospider.db;

import java.util.Iterator;
import java.util.Map;

import uk.co.mivotor.seospider.api.metrics.ApiMetrics2;

public interface DuplicatesIterator extends Iterator<Map.Entry<String, ApiMetrics2>>
{
	void close();
}
