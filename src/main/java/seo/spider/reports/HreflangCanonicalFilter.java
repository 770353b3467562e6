package seo.spider.reports;

import seo.spider.results.ResultsManager;
import seo.spider.seoelements.ReportFilter;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

/**
 * Report to show all Hreflang pages that are matched by the report filter.
 */
public class HreflangCanonicalFilter extends HreflangPageFilter {

	/**
	 * Membership is decided by ReportFilter using the storage cache, not by anything about the
	 * hreflang links themselves.
	 */
	@Override
	protected boolean matchesPage(final AbstractSpiderUrl page, final ResultsManager results) {
		return ReportFilter.isUnlinked(page, results.getStorageCache());
	}
}
