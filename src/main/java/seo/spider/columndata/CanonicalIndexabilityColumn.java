/*
 * Reports indexability for one numbered canonical link element. The name pattern, index and
 * results bundle are passed to AbstractIndexedColumn.
 */
package seo.spider.columndata;

import seo.spider.config.SpiderConfig;
import seo.spider.results.SpiderResultsBundle;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.data.PageIndexability;

public class CanonicalIndexabilityColumn extends AbstractIndexedColumn {
	
	private final SpiderConfig config;
	
	public CanonicalIndexabilityColumn(int index, SpiderResultsBundle spiderResults, SpiderConfig config) {
		super("Canonical Link Element %d Indexability", index, spiderResults);
		this.config = config;
	}


	@Override
	protected String formatValue(PageData page) {
		// Judged with the configuration given at construction.
		return PageIndexability.getIndexability(page, config);
	}
}
