package seo.spider.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.xml.stream.XMLStreamException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.time.StopWatch;
import seo.spider.time.StopWatchResult;
import seo.spider.url.UrlProcessor;

import uk.co.mivotor.utils.gridfilereader.CSVGridFileReader;
import uk.co.mivotor.utils.utils.NumberFormat;

/**
 * Reads urls from the specified file, using a reader for the configured file type (site map, site map index, xls,
 * xlsx, text or csv). Malformed urls are logged at debug and skipped. A gzip file type fails an assertion.
 *
 */
public class UrlListReader implements AutoCloseable {
    private static final Logger logger = LogManager.getLogger(UrlListReader.class.getName());

    private final File file;
    private final UrlListFileReaderConfig config;

    private SiteMapReader siteMapReader;
    private seo.spider.sitemap.SiteMapReader siteMapIndexReader;
    private XlsUrlListReader xlsReader;
    private XlsxUrlListReader xlsxReader;
    private TextUrlListReader textReader;
    private GridFileCellReader csvReader;

    /**
     * Create a url reader for the specified file and its type.
     * 
     * @param f source file,
     * @param c reader config, including the type to be loaded.
     */
    public UrlListReader(final File f, final UrlListFileReaderConfig c) {
        file = f;
        config = c;
        // All readers start null and are created on first use of the configured file type.
        resetReaders();
    }

    /**
     * Process all urls in this file (text, xls/x etc.).
     * 
     * @return the list of urls loaded.
     */
    public List<UrlListItem> readAll() {
        logger.info("Loading file '" + file.toString() + "' config: " + config.toString());
        final List<UrlListItem> urlList = new ArrayList<>();
        final StopWatch watch = new StopWatch();
        watch.start();
        try {
            // Each pass adds one url; the loop ends when the file is exhausted.
            while (readNextInto(urlList)) {
            }
        } catch (Exception ex) {
            // reading stops, the urls read so far are returned
            logger.warn("File reading failed " + ex, ex);
        }
        final StopWatchResult res = watch.getResult();
        logger.info(
                "Loaded file, found " + NumberFormat.DEV.format(urlList.size()) + " urls, load time " + res.toString());
        return urlList;
    }

    /**
     * Add the next valid url from the file to the supplied list. Malformed urls will be skipped and not included.
     * Returns true if a list entry was added.
     * 
     * @param urlList
     * @return true if a list entry was added
     */
    public boolean readNextInto(final List<UrlListItem> urlList) throws IOException, XMLStreamException {
        String url = null;
        // Skips malformed entries until one is valid or the source ends.
        while ((url = nextUrlString()) != null) {
            try {
                // Both the raw text and the sanitized, rewritten url are kept.
                urlList.add(new UrlListItem(url, UrlProcessor.sanitizeAndRewriteUrl(url, config.getCrawlerMode(),
                        config.getSpiderConfig().getCrawlConfig().getMaxURLLength(),
                        config.getSpiderConfig().getPersistableState().mUrlReWritingConfig)));
                break;
            } catch (MalformedURLException ex) {
                logger.debug("Failed to add url " + url + " from file " + file.toString());
            }
        }
        // False only at end of input; a skipped malformed url does not end reading.
        return url != null;
    }

    /**
     * Close this reader and clean up any readers. The next use of this URL file reader opens the file again.
     */
    @Override
    public void close() {
        // Closes only the first non null reader; the xls reader holds no open stream.
        if (siteMapReader != null) {
            closeSiteMap();
        } else if (siteMapIndexReader != null) {
            closeSiteMapIndex();
        } else if (textReader != null) {
            closeText();
        } else if (xlsxReader != null) {
            xlsxReader.close();
        } else if (csvReader != null) {
            csvReader.close();
        }
        // Later reads reopen the file from the start.
        resetReaders();
    }

    /**
     * Get the site map stats of the site map reader, or empty stats if there is none.
     * @return stats
     */
    public uk.co.mivotor.seospider.sitemap.SiteMapResults2 getStats() {
        // Stats exist only for plain site maps; other types get a fresh empty result.
        return (siteMapReader != null) ? siteMapReader.getStats()
                : new uk.co.mivotor.seospider.sitemap.SiteMapResults2();
    }

    private String nextUrlString() throws IOException, XMLStreamException {
        String url = null;
        switch (config.getFileType()) {
        case SITE_MAP:
            url = nextFromSiteMap();
            break;
        case SITE_MAP_INDEX:
            url = nextFromSiteMapIndex();
            break;
        case XLS:
            url = nextFromXls();
            break;
        case XLSX:
            url = nextFromXlsx();
            break;
        case TEXT:
            url = nextFromText();
            break;
        case CSV:
            url = nextFromCsv();
            break;
        case GZIP:
            // With assertions off a gzip type returns null, which reads as an empty file.
            assert false : "Not a url list file";
            break;
        default:
            break;
        }
        return url;
    }

    private String nextFromSiteMap() throws IOException, XMLStreamException {
        if (siteMapReader == null) {
            siteMapReader = new SiteMapReader(file, config);
        }
        return siteMapReader.next();
    }

    private String nextFromSiteMapIndex() throws IOException, XMLStreamException {
        if (siteMapIndexReader == null) {
            // This stream is closed by the index reader's close.
            siteMapIndexReader = new seo.spider.sitemap.SiteMapReader(new FileInputStream(file));
        }
        final Optional<SiteMapIndexEntry> entry = siteMapIndexReader.read();
        return entry.isPresent() ? entry.get().getLoc() : null;
    }

    private String nextFromXls() throws IOException {
        if (xlsReader == null) {
            xlsReader = new XlsUrlListReader(file);
        }
        return xlsReader.nextString();
    }

    private String nextFromXlsx() throws IOException {
        if (xlsxReader == null) {
            xlsxReader = new XlsxUrlListReader(file);
        }
        return xlsxReader.nextValue();
    }

    private String nextFromText() throws IOException {
        if (textReader == null) {
            textReader = new TextUrlListReader(file);
        }
        return textReader.nextLine();
    }

    private String nextFromCsv() throws IOException {
        if (csvReader == null) {
            csvReader = new GridFileCellReader(new CSVGridFileReader(file));
        }
        return csvReader.nextCell();
    }

    private void resetReaders() {
        siteMapReader = null;
        siteMapIndexReader = null;
        xlsReader = null;
        xlsxReader = null;
        textReader = null;
        csvReader = null;
    }

    private void closeSiteMap() {
        try {
            siteMapReader.close();
        } catch (XMLStreamException | IOException ex) {
            logger.warn("Failed to close site map file " + ex, ex);
        }
    }

    private void closeSiteMapIndex() {
        try {
            siteMapIndexReader.close();
        } catch (XMLStreamException | IOException ex) {
            logger.warn("Failed to close site map index file " + ex, ex);
        }
    }

    private void closeText() {
        try {
            textReader.close();
        } catch (IOException ex) {
            logger.warn("Failed to close txt file " + ex, ex);
        }
    }
}
