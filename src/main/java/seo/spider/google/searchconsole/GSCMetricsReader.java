/*
 * Looks up a page's Search Console metrics in the crawl's filter store by page id. Each getter
 * passes a key such as "mClicks" to readMetric, which returns null when the store holds no metrics
 * for that page.
 */
package seo.spider.google.searchconsole;

import seo.spider.results.SpiderResultsBundle;

import uk.co.mivotor.seospider.api.metrics.ApiMetrics2;
import uk.co.mivotor.seospider.data.PageData;

/**
 * Read Search Console metrics for a page from the crawl data.
 */
public class GSCMetricsReader {
    
    /**
     * Get clicks metric from the spider data.
     */
    public static Integer getClicks(PageData page, SpiderResultsBundle results) {
        return readMetric(page, "mClicks", results);
    }
    
    public static Double getClickThroughRate(PageData page, SpiderResultsBundle results) {
        return readMetric(page, "mClickThroughRate", results);
    }
    
    public static Integer getImpressions(PageData page, SpiderResultsBundle results) {
        return readMetric(page, "mImpressions", results);
    }
    
    public static Double getPosition(PageData page, SpiderResultsBundle results) {
        return readMetric(page, "mPosition", results);
    }
    

    /**
     * The cast is unchecked, so the caller's declared type must match the value stored under that
     * key, or a ClassCastException arises where the result is used.
     */
    private static <T> T  readMetric(PageData page, String metricName, SpiderResultsBundle results) {
        ApiMetrics2 metrics = results.filterStore.getMetrics(page.getId());
        return  metrics == null ? null : (T)metrics.get(metricName);
    }
}
