/*
 * Treats a page as unlinked when LinkDetailsReport.allListsEmpty holds for the link details cached
 * under its URL.
 */
package seo.spider.seoelements;

import seo.spider.reports.LinkDetailsReport;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.storage.ResultsCache;

public class ReportFilter {

    public static boolean isUnlinked(AbstractSpiderUrl url, ResultsCache results) {
        return LinkDetailsReport.allListsEmpty(results.lookup(url.getUrl()));
    }
}
