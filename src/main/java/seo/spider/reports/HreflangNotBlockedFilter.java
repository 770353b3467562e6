package seo.spider.reports;

import seo.spider.results.ResultsManager;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.ResponseCodes;

/**
 * Report to show all Hreflang pages which do not have a successful response
 *
 */
public class HreflangNotBlockedFilter extends HreflangPageFilter {

	/**
	 * Keeps hreflang targets whose response is not a success; the class name says "not blocked",
	 * but the test is only on the response.
	 */
	@Override
	protected boolean matchesPage(final AbstractSpiderUrl page, final ResultsManager results) {
		return !ResponseCodes.isSuccess(page);
	}
}
