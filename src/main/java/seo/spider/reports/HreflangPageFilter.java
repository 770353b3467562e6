/*
 * Abstract base that builds a single URL list of crawled pages named in an hreflang link by some
 * page on the hreflang overview's all tab, keeping only those the subclass's matchesPage accepts.
 * collectCanonicalLists calls buildUrlList. buildUrlList first gathers the distinct hreflang
 * target URLs into a set, then looks each one up in the crawl data's URL map. The remaining
 * methods fix which columns and details the report shows, and acceptsUrl accepts every URL. The
 * cancel checker is polled once per source page and once per target URL.
 */
package seo.spider.reports;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.SneakyThrows;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.displaystrategy.ResponseCodeDisplayStrategy;
import seo.spider.results.ResultsManager;
import seo.spider.results.SpiderURLList;
import seo.spider.seoelements.HreflangOverview;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.LinkDetails;
import uk.co.mivotor.utils.functional.WasCancelledChecker;

/**
 * Base class for reports on pages referenced as hreflang, narrowed down by a subclass condition
 */
abstract class HreflangPageFilter implements ReportGenerator {

	private static final Logger			logger	= LogManager.getLogger(HreflangPageFilter.class);

	/**
	 * Returns a list with exactly one entry.
	 */
	@Override
	public List<SpiderURLList> collectCanonicalLists(final ResultsManager allResults, final WasCancelledChecker wasCancelledChecker) {
		return Arrays.asList(this.buildUrlList(allResults, wasCancelledChecker));
	}

	@Override
	public boolean acceptsUrl(final String currentUrl) {
		return true;
	}

	@Override
	public boolean showTypeColumn() {
		return true;
	}

	@Override
	public boolean showDestinationColumn() {
		return true;
	};

	@Override
	public boolean showSourceColumn() {
		return true;
	}

    @Override
    public boolean showIndexabilityColumn() {
	    return false;
    }

    @Override
    public boolean showInlinkDetails() {
        return false;
    }

    @Override
    public boolean showAnchorDetails() {
        return false;
    }

    @Override
    public boolean showAltDetails() {
        return false;
    }

    @Override
    public boolean showSizeColumns() {
        return true;
    }

    @Override
    public boolean showUnlinked() {
        return false;
    }

    @Override
    public boolean showRedirects() { return true; }

    @Override
    public boolean showCanonicals() {
        return false;
    }

	@Override
	public boolean showHreflang() {
		return true;
	}

	@Override
	public boolean showAltText() { return true; }

	@Override
	public boolean showAnchor() { return true; }

	@Override
	public boolean showFollow() { return true; }

	@Override
	public boolean showIndexability() { return true; }

    @Override
    public boolean showStatusCode() { return false; }

    @Override
    public boolean showHiddenLinks() { return false; }

    @Override
    public boolean showDuplicates() { return false; }

    @Override
    public boolean isSourceBased() { return false; }

	/**
	 * Decides whether a crawled hreflang target belongs in the report, and is called only with a
	 * page found in the crawl data.
	 */
	protected abstract boolean matchesPage(final AbstractSpiderUrl page, final ResultsManager results);

	// =========================================================================
	// Internal implementation
	// =========================================================================

	@SneakyThrows
	private SpiderURLList buildUrlList(final ResultsManager results, final WasCancelledChecker checker) {
		// Targets are gathered into a set first, so a URL named by many pages is tested and added
		// once.
		final Set<String> hreflangUrls = this.collectHreflangUrls(results, checker);
		final SpiderURLList urlList = new SpiderURLList(new ResponseCodeDisplayStrategy(results.getStorage(), results.getConfig()));
		for (final String hreflangUrl : hreflangUrls) {
			// Targets that were not crawled have no entry in the map and are skipped.
			final AbstractSpiderUrl page = results.getCrawlData().urlMap.get(hreflangUrl);
			if (page != null && this.matchesPage(page, results)) {
				urlList.add(page);
			}
			// SneakyThrows lets any checked exception from check propagate without a throws
			// clause.
			checker.check();
		}
		return urlList;
	}

	@SneakyThrows
	private Set<String> collectHreflangUrls(final ResultsManager results, final WasCancelledChecker checker) {
		logger.info("Finding all pages referened as hfreflang");
		// A HashSet drops duplicates, so three pages linking the same alternate URL add it once,
		// and the order of the set is unspecified.
		final Set<String> hreflangUrls = new HashSet<String>();
		final SpiderURLList urlList = results.getUrlList(HreflangOverview.OVERVIEW_NAME, HreflangOverview.ALL_TAB);
		for (final AbstractSpiderUrl page : urlList) {
			// Pages with no hreflang links contribute nothing.
			for (final LinkDetails hreflang : page.getHreflangLinks()) {
				hreflangUrls.add(hreflang.getUrl());
			}
			checker.check();
		}
		logger.info("Found " + hreflangUrls.size() + " hfreflang pages");
		return hreflangUrls;
	}
}
