package seo.spider.reports;

import java.io.File;

import seo.spider.results.ResultsManager;

/**
 * Report parameters plus the SERP filter that selects which URLs are written.
 */
public class SerpReportConfig extends ReportParams {
	private SerpFilter filter;

	public SerpReportConfig(final ResultsManager results, final File file, ReportListener progressListener,
			final SerpFilter filter) {
		super(results, file, progressListener);
		this.filter = filter;
	}

	public SerpFilter getFilter() {
		return filter;
	}

}
