package seo.spider.reports;

/**
 * Every external url with the links into it.
 */
public class ExternalLinksReport extends EnabledReport {

	public ExternalLinksReport() {
		// The All filter of the External tab.
		super("External", "All");
	}
}
