/*
 * Exports reports without asking the user, putting every file into one fixed output directory.
 * Report files take the configured extension, sitemaps always take xml, and screenshots go into a
 * subdirectory per name that is created on demand. Messages are logged instead of shown, the SERP
 * filter is always the default, and the supplied listener receives report events.
 */
package seo.spider.ui;

import java.io.File;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.reports.ReportListener;
import seo.spider.reports.SerpDataFilter;
import seo.spider.results.ResultsManager;

import uk.co.mivotor.utils.io.SFFileUtils;

public class ExportFileHandler extends ReportExporter {

	private static final Logger log = LogManager.getLogger(ExportFileHandler.class);

	private final ReportListener reports;
	private final String outputDir;
	private final String fileExtension;

	public ExportFileHandler(ReportListener reports, ResultsManager results,
							 String outputDir, String fileExtension) {
		super(results);
		this.reports = reports;
		this.outputDir = outputDir;
		this.fileExtension = fileExtension;
	}

	@Override
	protected File getExportFile(String name) {
		return buildFile(outputDir, name, fileExtension);
	}

	@Override
	protected File getSitemapFile(String name) {
		return buildFile(outputDir, name, "xml");
	}

	@Override
	protected File getScreenshotFile(String name) {
		String imagesDir = outputDir + File.separator + name;
		// The directory is created before it is returned, so image files can be written into it.
		SFFileUtils.createDirectoriesQuietly(imagesDir);
		return new File(imagesDir);
	}

	@Override
	protected SerpDataFilter getSerpReport() {
		return SerpDataFilter.DEFAULT;
	}

	@Override
	protected void showExportMessage(final String message) {
		log.info(message);
	}

	@Override
	protected ReportListener getReportContext() {
		return reports;
	}

	private File buildFile(String dir, String name, String ext) {
		// A dir of out, a name of crawl and an ext of csv give out/crawl.csv where the separator
		// is a slash.
		String fileName = dir + File.separator + name + "." + ext;
		return new File(fileName);
	}
}
