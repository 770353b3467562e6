package seo.spider.ui;

import seo.spider.config.SpiderConfig;
import seo.spider.reports.ReportDescriptor;
import seo.spider.sitemap.SiteMapConfig;

/**
 * Commands passed from the UI to the spider for crawl control, exports and configuration.
 */
public interface SpiderUiListener {

	// Report generation

	public void startExport(String reportType, String fileType, String xmlType, TableDataSource dataSource);
	public void setReportType(ReportDescriptor reportType);

	// Spider commands

	public void start();
	public void stop();
	/**
	 * exportFile is the destination path for the generated sitemap.
	 */
	public void generateSiteMap(SiteMapConfig config, String exportFile);
	public void setMode(SpiderMode mode);
	public void pause();
	public void resume();
	public void clear();
	public void showProgress();
	public void hideProgress();
	public void refresh();
	public void finish();

	/**
	 * Apply a given configuration.
	 * @param config Configuration to apply
	 */
	public void applyConfig(SpiderConfig config);

	/**
	 * Apply a given configuration and save it.
	 * @param config Configuration to apply and save
	 */
	public void saveConfig(SpiderConfig config);
}
