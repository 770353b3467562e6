package seo.spider.reports;

import seo.spider.config.SpiderConfig;
import seo.spider.results.LinkEntries;
import seo.spider.results.ResultsManager;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public class SiteFilterReport extends AbstractLinkReport {

	public SiteFilterReport(SpiderConfig config) {
		super(config);
	}

	@Override
	protected boolean includeUrl(AbstractSpiderUrl url, final ResultsManager results) {
		// A URL is included only when none of its inlinks is a hyperlink or resource link.
		final LinkEntries pl = results.getStorageCache().lookup(url.getUrl());
		return LinkDetailsReport.allListsEmpty(pl);
	}

}
