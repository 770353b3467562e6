package seo.spider.reports;

import seo.spider.seoelements.AllUrlsTab;

/**
 * The anchor text of every link out of every crawled url.
 */
public class AnchorTextReport extends DisabledReport {

	public AnchorTextReport() {
		super(AllUrlsTab.allUrlsName, AllUrlsTab.allFilter);
	}

	@Override
	public boolean showFollow() {
		// The follow column is left out of this report.
		return false;
	}
}
