/*
 * Reads one Mozscape metric for a crawled page. It canonicalizes the page URL for the item's
 * request level, then looks up the metrics cached under that key in the results bundle's tertiary
 * store, and passes the raw field through the item's value converter.
 */
package uk.co.mivotor.seospider.api.moz;

import seo.spider.columndata.MozscapeMetricsItem;
import seo.spider.results.SpiderResultsBundle;

import uk.co.mivotor.seospider.api.metrics.ApiMetrics2;
import uk.co.mivotor.seospider.data.PageData;

public class MozMetricsValueReader {
	public static Object getMetricValue(PageData spiderURL, MozscapeMetricsItem item, SpiderResultsBundle resultsBundle) {
		Object metricValue = null;
		String itemUrl = item.getRequestLevel().canonicalize(spiderURL);
		ApiMetrics2 cachedResults = resultsBundle.tertiaryStore.get(itemUrl);
		// Returns null when nothing is stored under that key.
		if (cachedResults != null) {
			metricValue = item.getValueConverter().apply(cachedResults.get(item.getApiName()));
		}
		return metricValue;
	}
}
