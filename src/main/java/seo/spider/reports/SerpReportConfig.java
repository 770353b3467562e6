/*
 * Adds to the report parameters the SerpDataFilter that selects which group and filter key of URLs
 * the SERP summary lists.
 */
package seo.spider.reports;

import java.io.File;

import seo.spider.results.ResultsManager;

public class SerpReportConfig extends ReportParams {
	private SerpDataFilter filter;

	public SerpReportConfig(final ResultsManager results, final File file, ReportListener progressListener,
			final SerpDataFilter filter) {
		super(results, file, progressListener);
		this.filter = filter;
	}

	public SerpDataFilter getFilter() {
		return filter;
	}

}
