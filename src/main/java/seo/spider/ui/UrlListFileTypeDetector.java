/*
 * Works out how a URL-list file should be read. Apache Tika detects a MIME type from the file's
 * content and name, and a map from MIME type to resolver turns that into a FileType. XML files are
 * checked further to tell a sitemap index from a plain sitemap. Unknown types and read failures
 * fall back to TEXT.
 */
package seo.spider.ui;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.tika.Tika;

import seo.spider.io.UrlListFileReaderConfig.FileType;

import uk.co.mivotor.utils.io.CharsetDetectingFileReaderFactory;

public class UrlListFileTypeDetector {

    private static final Logger LOG = LogManager.getLogger(UrlListFileTypeDetector.class);
    /**
     * Keys must match Tika's MIME strings exactly; any type not listed resolves to TEXT.
     */
    private final Map<String, FileTypeResolver> resolvers = new HashMap<>();

    private UrlListFileTypeDetector() {
        resolvers.put("text/plain", f -> FileType.TEXT);
        resolvers.put("application/vnd.ms-excel", f -> FileType.XLS);
        resolvers
                .put("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", f -> FileType.XLSX);
        resolvers.put("text/csv", f -> FileType.CSV);
        resolvers.put("application/xml", f -> detectSitemapType(f));
        resolvers.put("application/gzip", f -> FileType.GZIP);
    }

    /**
     * A new detector, and so a new resolver map, is created for every call.
     */
    public static FileType detectFileType(File file) {
        return new UrlListFileTypeDetector().detectType(file);
    }

    private FileType detectType(File file) {

        // TEXT is returned if the file cannot be opened or read.
        FileType ret = FileType.TEXT;

        try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file))) {
            String mimeType;
            mimeType = new Tika().detect(bis, file.getName());
            LOG.info("File type: " + mimeType);

            ret = resolvers.getOrDefault(mimeType, f -> FileType.TEXT).resolve(file);

        } catch (IOException ex) {
            LOG.error("detectFileType failed ", ex);
        }

        return ret;
    }

    /**
     * Returns SITE_MAP_INDEX when a line contains sitemapindex; otherwise returns SITE_MAP,
     * including on read errors or when neither word is found.
     */
    private FileType detectSitemapType(File file) {
        FileType ret = FileType.SITE_MAP;

        // Look for the root element within the first 100 lines, stopping at an empty line
        try (BufferedReader reader = CharsetDetectingFileReaderFactory.createReader(file)) {
            String line = reader.readLine();
            int counter = 0;
            while (line != null && !line.isEmpty() && counter++ < 100) {
                if (line.contains("sitemapindex")) {
                    ret = FileType.SITE_MAP_INDEX;
                    break;
                } else if (line.contains("urlset")) {
                    ret = FileType.SITE_MAP;
                    break;
                }
                line = reader.readLine();

            }
        } catch (IOException ex) {
            LOG.error("Failed to determine sitemap file type " + ex);
        }
        return ret;
    }

}
