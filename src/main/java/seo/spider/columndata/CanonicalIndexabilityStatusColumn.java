/*
 * For one numbered canonical link element, reports the indexability issues that PageIndexability
 * lists for the page under the crawl configuration.
 */
package seo.spider.columndata;

import seo.spider.config.SpiderConfig;
import seo.spider.results.SpiderResultsBundle;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.data.PageIndexability;

public class CanonicalIndexabilityStatusColumn extends AbstractIndexedColumn {

	private SpiderConfig config;
	
	public CanonicalIndexabilityStatusColumn(int index, SpiderResultsBundle spiderResults, SpiderConfig config) {
		super("Canonical Link Status %d Indexability Status", index, spiderResults);
		this.config = config;
	}

	@Override
	protected String formatValue(PageData page) {
		// Returns issue text rather than the indexability verdict that CanonicalIndexabilityColumn
		// shows.
		return PageIndexability.getIssues(page, config);
	}
}
