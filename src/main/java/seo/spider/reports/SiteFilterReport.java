package seo.spider.reports;

import seo.spider.config.SpiderConfig;
import seo.spider.results.InlinkList;
import seo.spider.results.ResultsManager;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public class SiteFilterReport extends AbstractLinkReport {

	public SiteFilterReport(SpiderConfig config) {
		super(config);
	}

	@Override
	protected boolean includeUrl(AbstractSpiderUrl url, final ResultsManager results) {
		// A URL is included only when its inlinks pass the filter that ReportJobTask.matches
		// applies.
		final InlinkList pl = results.getStorageCache().getInlinks(url.getUrl());
		return ReportJobTask.matches(pl);
	}

}
