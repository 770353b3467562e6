package seo.spider.seoelements;

import seo.spider.reports.ReportStatus;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.storage.ResultsCache;

public class ReportFilter {

    public static boolean isInReport(AbstractSpiderUrl url, ResultsCache results) {
        // Status is looked up by URL string in the results cache.
        return ReportStatus.isReported(results.lookup(url.getUrl()));
    }
}
