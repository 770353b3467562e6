/*
 * Writes the crawl's matching internal pages as site map files, splitting into numbered part files
 * when a URL count or byte limit is reached. generate opens one SiteMapWriter on the given file
 * and streams pages from SiteMapFilter. Before each URL it checks the limits; on a hit it closes
 * the current part, records its public URL and reopens the same writer on the next numbered file.
 * When more than one part exists, an index listing every part URL is written through
 * SiteMapIndexWriter. Cancellation is checked before each URL and at the end, and any failure is
 * rethrown unchecked.
 */
package seo.spider.sitemap;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.reports.ReportListener;
import seo.spider.results.SpiderURLList;
import seo.spider.results.ResultsManager;
import seo.spider.spider.SpiderTaskUpdate;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.utils.functional.WasCancelledChecker;
import uk.co.mivotor.utils.urlutil.URLFactory;
import uk.co.mivotor.utils.utils.DigitalStorageConversions;

public class SiteMapGenerator {

    private static final Logger logger = LogManager.getLogger( SiteMapGenerator.class.getName() );
    /**
     * The limit sits one megabyte below SiteMapConstants.MAX_SIZE_BYTES because it is checked
     * before a URL is written, so a part can pass it by one URL plus whatever close writes.
     */
    private static final long maxFileBytes = SiteMapConstants.MAX_SIZE_BYTES
            - DigitalStorageConversions.toBytes(1.0, DigitalStorageConversions.Unit.MB);

    private int maxUrlsPerFile = 50000;
    private long maxBytesPerFile = maxFileBytes;
    private String lastModified = "";

    public void generate(final ResultsManager resultsManager, final SiteMapConfig config, final File outFile,
                         final ReportListener progressObservable, final WasCancelledChecker checker,
                         final String userAgent) {
        try {
            final String desc = "Writing SiteMap to " + outFile.getAbsolutePath();

            logger.info(desc + ", config " + config);

            final SpiderURLList urlsForExport = resultsManager.getUrlList("Internal", "All");

            // Part files and the index are written in outFile's directory.
            final String dirPrefix = outFile.getParent() + System.getProperty("file.separator");

            // rootDomain prefixes each part's file name to form the URLs listed in the index.
            final String rootDomain = resolveBaseUrl(urlsForExport);

            final List<String> partFiles = new LinkedList<>();
            File partFile = outFile;
            final SiteMapWriter writer = new SiteMapWriter(config, partFile, resultsManager);
            final Iterator<AbstractSpiderUrl> itr = SiteMapFilter.streamMatchingPages(config, resultsManager).iterator();
            // n counts URLs in the current part and resets with each new part; urlsWritten spans
            // all parts and drives progress.
            int n = 0;
            int urlsWritten = 0;
            writer.writeHeader(userAgent);
            while(itr.hasNext()) {
                checker.check();

                // A split happens only when another URL is pending, so no empty trailing part is
                // made. Example with outFile sitemap.xml and 50000 per file: the 50001st URL finds
                // n == 50000, sitemap.xml is recorded, and partFiles.size() of 1 names the next
                // file sitemap1.xml.
                if ((maxUrlsPerFile <= n)
                        || (maxBytesPerFile <= writer.getBytesWritten())) {
                    writer.close();
                    partFiles.add(rootDomain + partFile.getName());
                    partFile = new File(dirPrefix + buildPartFileName(outFile.getName(), partFiles.size()));
                    writer.openWriter(partFile);
                    writer.writeHeader(userAgent);
                    n = 0;
                }

                writer.writeUrl(itr.next());

                ++urlsWritten;
                ++n;
                progressObservable.onProgress(new SpiderTaskUpdate(desc, urlsWritten, urlsForExport.size()));
            }
            writer.close();

            // The last part, or the only file, is recorded here; with one file no index is written
            // and outFile alone is the site map.
            partFiles.add(rootDomain + partFile.getName());

            if (partFiles.size() > 1) {
                final SiteMapIndexWriter indexWriter = new SiteMapIndexWriter();
                // The index gets a last-modified value only when lastModified is non-empty.
                if (lastModified.length() > 0) {
                    indexWriter.setLastModified(lastModified);
                }
                indexWriter.write(partFiles, dirPrefix, userAgent);
            }
            checker.check();
        } catch (final Exception e) {
            throw uncheck(e);
        }
    }

    /**
     * Inserts count before the last dot: "sitemap.xml" with 2 gives "sitemap2.xml", and "sitemap"
     * with no dot gives "sitemap2".
     */
    private String buildPartFileName(final String baseName, final int count) {
        String partFileName = baseName;
        final int dot = partFileName.lastIndexOf('.');
        if (dot != -1) {
            partFileName = partFileName.substring(0, dot)+Integer.toString(count)+partFileName.substring(dot, partFileName.length());
        } else {
            partFileName = partFileName + Integer.toString(count);
        }
        return partFileName;
    }

    /**
     * Takes the protocol, host and port of the first internal URL with path "/"; the placeholder
     * is kept when the list is empty or that address does not parse.
     */
    private String resolveBaseUrl(final SpiderURLList urlsForExport) {
        String rootDomain = "http://www.example.com/";
        if (!urlsForExport.isEmpty()) {
            final String rootUrl = urlsForExport.get(0).getAddress();
            try {
                final URL url = URLFactory.createURL(rootUrl);
                rootDomain = URLFactory.createURLSafeFile(url.getProtocol(), url.getHost(), url.getPort(), "/").toString();
            } catch (final MalformedURLException ex) {
                logger.warn("Failed to find host for sitemap generation from '" + rootUrl + "'" + ex.toString());
            }
        }
        return rootDomain;
    }

    // rethrows the given exception unchanged, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException uncheck(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
