package seo.spider.ui;

import seo.spider.config.SpiderConfig;
import seo.spider.reports.ReportDescriptor;
import seo.spider.sitemap.SiteMapConfig;

/**
 * Commands passed from the UI for exports and reports.
 */
public interface SpiderUiListener {

	// Report generation

	public void startExport(String reportType, String fileType, String xmlType, TableDataSource dataSource);
	public void exportReport(ReportDescriptor reportType);

	// Fixed reports and exports

	public void exportImagesMissingAltTextInlinks();
	public void exportOversizedImagesInlinks();
	/**
	 * exportFile is the destination path for the generated sitemap.
	 */
	public void generateSiteMap(SiteMapConfig config, String exportFile);
	public void exportRedirectChains(SpiderMode mode);
	public void exportHreflangMissingConfirmationLinks();
	public void exportHreflangNonCanonicalConfirmationLinks();
	public void exportHreflangNoIndexConfirmationLinks();
	public void exportHreflangInconsistentLanguageConfirmationLinks();
	public void exportCrawlOverview();
	public void exportOrphanPages();
	public void exportSerpSummary();

	/**
	 * Export screenshots, when the given configuration renders pages.
	 * @param config Configuration that decides whether screenshots can be exported
	 */
	public void exportScreenshots(SpiderConfig config);

	/**
	 * Export page source, when the given configuration stores it.
	 * @param config Configuration that decides whether page source can be exported
	 */
	public void exportPageSource(SpiderConfig config);
}
