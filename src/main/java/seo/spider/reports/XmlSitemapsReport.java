package seo.spider.reports;

/**
 * The urls of one filter of the sitemaps tab with the links into them.
 */
public class XmlSitemapsReport extends EnabledReport {

	public XmlSitemapsReport(String filterName) {
		// filterName must be one of the filters of the Sitemaps tab.
		super("Sitemaps", filterName);
	}
}
