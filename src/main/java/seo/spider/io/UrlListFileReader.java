/*
 * Loads url lists from local files, gzip files, sitemaps and sitemap indexes, either from disk or
 * by download, on one background thread. The public read methods only queue work. The queued task
 * parses the files, appends the items it finds to a shared synchronized list, merges sitemap stats
 * into urlStats and reports progress to the ReadListener. A volatile cancel flag is checked
 * between items, downloads and files, and cancellation or failure clears the list.
 */
package seo.spider.io;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.tika.Tika;

import lombok.SneakyThrows;
import seo.spider.config.SpiderConfig;
import seo.spider.io.UrlListFileReaderConfig.FileType;
import seo.spider.net.HttpConnector;
import seo.spider.net.PageDecoder;
import seo.spider.time.StopWatch;
import seo.spider.time.StopWatchResult;
import seo.spider.ui.UrlListFileTypeDetector;
import seo.spider.util.SitemapUnzipper;

import uk.co.mivotor.seospider.data.ResponseCodes;
import uk.co.mivotor.seospider.sitemap.SiteMapResults2;
import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.io.SFFileUtils;
import uk.co.mivotor.utils.threading.NamedThreadFactory;
import uk.co.mivotor.utils.utils.DigitalStorageConversions;
import uk.co.mivotor.utils.utils.NumberFormat;

/**
 * Manages loading urls asynchronously from a file.
 */
public class UrlListFileReader {
	
	private static final Logger LOG = LogManager.getLogger(UrlListFileReader.class);

	/**
	 * A single worker runs queued reads one at a time in the order they were submitted, so a task
	 * queued from within a task runs after the current one finishes.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("URLListFileReader"));
	
	private final ReadListener listener;
	/**
	 * Synchronized because the worker appends to it while other threads may read, clear or replace
	 * its contents; iterating over it still needs a lock held on the list.
	 */
	private final List<UrlListItem> urlList = Collections.synchronizedList(new ArrayList<>());
	private final SpiderConfig config;
	
	/**
	 * Volatile so that a cancel made on another thread is seen by the worker's loops.
	 */
	private volatile boolean cancelled = false;
	
	/**
	 * Not final: setUrlList and cancel replace it, and parseFile merges into whichever instance is
	 * current at the time.
	 */
	private SiteMapResults2 urlStats;
	
	public UrlListFileReader(ReadListener listener, SpiderConfig config) {
		this.urlStats = new SiteMapResults2();
		this.listener = listener;
		this.config = config;
	}
	
	public void read(File file, UrlListFileReaderConfig config) {
		// A gzip file is decompressed on the worker, and read is then called again with the
		// detected type, which queues a second task behind this one.
		if(FileType.GZIP == config.getFileType()) { // if the file is a gzip, uncompress and then read
			executor.execute(() -> readGzipFile(file, config));
		} else if (FileType.SITE_MAP_INDEX == config.getFileType()) {
			executor.execute(()-> readSiteMapIndexFile(file));
		} else {
			// actually load the file
			executor.execute(() -> readFile(file, config));
		}
	}
	
	public void readSiteMap(URL url) {
		executor.execute(() -> readSiteMapFromUrl(url));
	}

	public void readSiteMapIndex(URL url) {
		executor.execute(() -> readSiteMapIndexFromUrl(url));
	}
	
	/*
	 * Getters and Cancellation
	 */
	
	public SiteMapResults2 getUrlStats() {
		return urlStats;
	}
	
	public List<UrlListItem> getUrlList() {
		return urlList;
	}
	
	/**
	 * Set the internal list of urls and clear out any previous data 
	 * @param items Url List items to hold
	 */
	public void setUrlList(List<UrlListItem> items) {
		// Replaces the contents in place, so lists already obtained from getUrlList stay valid;
		// the stats are reset to match the new list.
		urlList.clear();
		urlList.addAll(items);
		urlStats = new SiteMapResults2();
	}
	
	public void cancel() {
		cancelled = true;
		urlList.clear();
		urlStats = new SiteMapResults2();
	}
	
	/*
	 * Implementation
	 */
	
	private void readFile(File file, UrlListFileReaderConfig config) {
		StopWatch stopWatch = startReadingFile(file, config);

		// A failure has already been reported through logFailure, so no completion or cancel
		// message follows it.
		boolean success = true;
		try {
			addUrlsFromFile(file, config);
		} catch(Exception ex) {
			success = false;
			logFailure(stopWatch, ex);
		}

		if(success) {
			if(cancelled) {
				logCanceled(stopWatch);
			} else {
				logComplete(stopWatch, "");
			}
		}
	}

	private void readGzipFile(File file, UrlListFileReaderConfig config) {
		LOG.info("Uncompressing " + file.getAbsolutePath() + ", file size: " + DigitalStorageConversions.getDisplaySize(file.length()));

		StopWatch stopWatch = new StopWatch();
		stopWatch.start();
		try {
			File sitemapUrlFile = SitemapUnzipper.unzipToTempFile(file);
			File unzippedFile = sitemapUrlFile;
			// The type is detected from the unzipped content instead of being taken from the gzip
			// config.
			read(unzippedFile, new UrlListFileReaderConfig(UrlListFileTypeDetector.detectFileType(unzippedFile), config.getSpiderConfig()));
		} catch (IOException ex) {
			logFailure(stopWatch, ex);
		}
	}
	
	private void readSiteMapFromUrl(URL url) {
		File file = downloadFile(url);
		if(file != null) {
			// The download is always parsed as a sitemap. The sitemap's own url is appended only
			// after readFile has reported completion, so the reported count leaves it out.
			readFile(file, new UrlListFileReaderConfig(UrlListFileReaderConfig.FileType.SITE_MAP, this.config));
			addUrl(url);
		} else {
			// A failed download ends the read, so the listener is not left waiting.
			listener.readFailed(UiStrings.urlListFeedbackFailedToReadWrite(url.toString()));
		}
	}
	
	private void readSiteMapIndexFromUrl(URL url) {
		File file = downloadFile(url);
		if(file != null) {
			readSiteMapIndexFile(file);
			addUrl(url);
		} else {
			// A failed download ends the read, so the listener is not left waiting.
			listener.readFailed(UiStrings.urlListFeedbackFailedToReadWrite(url.toString()));
		}
	}

	private void readSiteMapIndexFile(File file) {
		LOG.info("Reading siteMapIndex " + file.getAbsolutePath() + ", file size: " + DigitalStorageConversions.getDisplaySize(file.length()));

		StopWatch stopWatch = startReading();

		try {
			// Parsing the index yields the child sitemap urls it lists, and its stats are merged
			// into urlStats by parseFile.
			List<UrlListItem> siteMaps = parseFile(file, new UrlListFileReaderConfig(FileType.SITE_MAP_INDEX, this.config));
			listener.readUpdate(UiStrings.urlListFeedbackLinkedSitemapsToDownload(siteMaps.size()));
			
			List<File> siteMapFiles = new ArrayList<>();
			// Downloads finish before any parsing starts, so a cancel during downloading skips
			// parsing entirely.
			int failures = downloadSiteMaps(siteMaps, siteMapFiles);
			
			readSiteMapFiles(siteMapFiles);
			
			if(cancelled) {
				logCanceled(stopWatch);
			} else {
				// For example, 5 linked sitemaps with 2 failed downloads complete with the
				// description "Failed to download 2 files."
				logComplete(stopWatch, failures != 0 ? "Failed to download " + failures + " files." : "");
			}
		} catch(Exception ex) {
			logFailure(stopWatch, ex);
		}
	}

	private void readSiteMapFiles(List<File> siteMapFiles) {
		for (File file : siteMapFiles) {
			if(cancelled)  break;
			addUrlsFromFile(file, new UrlListFileReaderConfig(FileType.SITE_MAP, config));
		}
	}

	private int downloadSiteMaps(List<UrlListItem> siteMaps, List<File> siteMapFiles) {
		int failures = 0;
		for (UrlListItem siteMapUrlStr : siteMaps) { 
			if(cancelled)  break;
			try {
				// A malformed encoded url throws here and, like any other exception, counts as one
				// failure.
				URL url = new URL(siteMapUrlStr.getEncodedUrl());
				File siteMapFile = downloadFile(url);
				if(siteMapFile != null) {
					// The sitemap's own item is added only when its download succeeded.
					urlList.add(siteMapUrlStr);
					siteMapFiles.add(siteMapFile);
				} else {
					failures++;
				}
			} catch (Exception ignore) { // counted as a failed download
				failures++;
			}
		}
		return failures;
	}

	private File downloadFile(URL url) {
		File file = null;
		try {
			// The download runs inside RetryingFetcher.fetchWithRetry, and the file, or null for a
			// non-2xx response, is read back through getResult.
			ResultTask<File> downloadTask = new ResultTask<>(() -> downloadToTempFile(url));
			downloadTask.fetchWithRetry(url.toString());
			file = downloadTask.getResult();
		} catch (Exception e) {
			// The exception is reported here and null is returned, so callers also count it as a
			// failed download.
			listener.readFailed(UiStrings.urlListFeedbackFailedToReadWrite(e.getLocalizedMessage()));
			LOG.warn("Exception when downloading " + url + ": " + e, e);
		}
		return file;
	}

	/**
	 * SneakyThrows lets connection IOExceptions escape undeclared, and downloadFile's catch turns
	 * them into a failure.
	 */
	@SneakyThrows
	private File downloadToTempFile(URL url) {
		LOG.info("Downloading file at ["+ url + "]");
		File outputFile = null; 
		listener.readUpdate(UiStrings.urlListFeedbackDownloading(url.toString()));
		HttpURLConnection conn = HttpConnector.openConnection(url, config);

		LOG.info("http content type: " + conn.getContentType());
		LOG.info("http content encoding: " + conn.getContentEncoding());
				
		// The extension of the url path is kept on the temp file, e.g. /sitemap.xml.gz gives
		// ".gz"; a path with no extension gives no suffix.
		String urlFileExt = FilenameUtils.getExtension(url.getPath());
		File tmpFile = SFFileUtils.createTempFile("sitemap-", urlFileExt.isEmpty() ? "" : "." + urlFileExt);

		// A non-2xx response returns null, so callers count the download as a failure.
		if(ResponseCodes.getStatusClass(conn.getResponseCode()) == 2) { // success
			// The response stream passes through PageDecoder with the Content-Encoding header
			// before it is saved, which is separate from the gzip file body handled below.
			BufferedInputStream in = new BufferedInputStream(
					PageDecoder.decodeContentEncoding(url.toString(), conn.getInputStream(), conn.getContentEncoding(), null));
			SFFileUtils.copyInputStreamToFile(in, tmpFile);

			Tika tika = new Tika();
			// Tika sniffs the saved bytes, so the check below does not depend on the server's
			// content-type header.
			String type = tika.detect(tmpFile);
			LOG.info("Tika detected content type: " + type);
			
			// sniff the content and unzip if necessary
			if (type != null && type.toLowerCase().contains("gzip")) {
				// The unzipped copy replaces tmpFile and is sniffed again, so the XML check sees
				// the inner content.
				tmpFile = SitemapUnzipper.unzipToTempFile(tmpFile);
				type = tika.detect(tmpFile);
			}
			
			LOG.info("File downloaded to: " + tmpFile.getAbsolutePath());
			LOG.info("Final file type: " + type);
			
			// Non-XML content only produces a warning; the file is still returned and parsed.
			if (!isXmlContentType(type)) {
				listener.readUpdate("Content type doesn't appear to be XML, parsing anyway.");
			}
		} else {
			LOG.info("Download of file '" + url + "' failed with response code: '" + conn.getResponseCode() + "' " + conn.getResponseMessage());
			listener.readUpdate(UiStrings.urlListFeedbackFailedToDownloadFile(url.toString(), conn.getResponseCode(), conn.getResponseMessage()));
			tmpFile = null;
		}
		return tmpFile;
	}

	private boolean isXmlContentType(String type) {
		return type != null && type.toLowerCase().contains("xml");
	}

	private List<UrlListItem> parseFile(File file, UrlListFileReaderConfig config) {
		List<UrlListItem> fileItems = new ArrayList<>();
		// readAll loads every item into memory before urlList receives any of them.
		UrlListReader reader = new UrlListReader(file, config);
		fileItems.addAll(reader.readAll());
		urlStats.mergeFrom(reader.getStats());
		reader.close();
		return fileItems;
	}

	private void addUrlsFromFile(File file, UrlListFileReaderConfig config) {
		List<UrlListItem> fileItems = parseFile(file, config);
		for(UrlListItem item : fileItems) {
			urlList.add(item);
			// The update comes before the cancel check, so a cancel stops the loop only after the
			// current item has been added and reported.
			listener.readUpdate(UiStrings.urlListFeedbackFound(item.getOrigUrl()));
			if(cancelled) break;
		}
	}

	private StopWatch startReading() {
		listener.readStarted();
		StopWatch stopWatch = new StopWatch();
		stopWatch.start();
		return stopWatch;
	}

	private StopWatch startReadingFile(File file, UrlListFileReaderConfig config) {
		LOG.info("Reading all urls from file " + file.toString() + ", file size: " + DigitalStorageConversions.getDisplaySize(file.length()) + ", config " + config);
		listener.readStarted();

		StopWatch stopWatch = new StopWatch();
		stopWatch.start();
		return stopWatch;
	}
	
	private void logComplete(StopWatch stopWatch, String description) {
		// The count is the size of the whole shared list, which includes items from earlier reads
		// or from setUrlList, not just this file.
		listener.readComplete(urlList.size(), description);

		StopWatchResult stopWatchResult = stopWatch.getResult();
		LOG.info("Loaded file, found " + NumberFormat.DEV.format(urlList.size()) + " urls, load time " + stopWatchResult.toString());
	}
	
	private void logCanceled(StopWatch stopWatch) {
		StopWatchResult stopWatchResult = stopWatch.getResult();
		LOG.info("File reading canceled by user after " + stopWatchResult.toString());
		listener.readFailed(UiStrings.urlListFeedbackUserCancelledRead());
		// Partial results are dropped on cancel, and the same happens after a failure.
		urlList.clear();
	}
	
	private void logFailure(StopWatch stopWatch, Exception ex) {
		StopWatchResult stopWatchResult = stopWatch.getResult();
		LOG.warn("File reading failed " + ex.getMessage() + ", load time " + stopWatchResult.toString());
		// The elapsed time text is appended directly to the failure message.
		listener.readFailed(UiStrings.urlListFeedbackFailedToReadFile(ex.getLocalizedMessage()) + stopWatchResult.toString());
		urlList.clear();
	}
	
	private void addUrl(URL url) {
		// The same url text is passed as both constructor arguments.
		urlList.add(new UrlListItem(url.toString(), url.toString()));
	}
}
