/*
 * Checks that UrlListReader turns sitemap, sitemap index, plain text and XLSX files into the
 * encoded URLs they hold, in file order, leaving out entries that are not URLs. Each case writes a
 * file into the JUnit temporary directory and reads it back with its file type given explicitly.
 */
package seo.spider.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import seo.spider.config.PersistentConfig;
import seo.spider.config.SpiderConfig;
import seo.spider.io.UrlListFileReaderConfig.FileType;

class UrlListReaderTest {

    @TempDir
    Path dir;

    /**
     * The reader is opened in try-with-resources so it is closed even when readAll throws; the
     * config is a non-full SpiderConfig over the temporary directory.
     */
    private List<String> read(File file, FileType type) throws Exception {
        SpiderConfig config = new SpiderConfig(new PersistentConfig(dir.toString()), false);
        try (UrlListReader reader = new UrlListReader(file, new UrlListFileReaderConfig(type, config))) {
            return reader.readAll().stream().map(UrlListItem::getEncodedUrl).collect(Collectors.toList());
        }
    }

    private File write(String name, String content) throws Exception {
        // Files.write returns the path it wrote, so the file comes back ready to read.
        return Files.write(dir.resolve(name), content.getBytes(StandardCharsets.UTF_8)).toFile();
    }

    @Test
    void sitemapAndSitemapIndexListTheirLocations() throws Exception {
        // The second loc has spaces around its URL; the expected list shows them trimmed away.
        File sitemap = write("sitemap.xml", "<?xml version=\"1.0\"?>"
                + "<urlset xmlns=\"http://www.sitemaps.org/schemas/sitemap/0.9\">"
                + "<url><loc>http://example.com/a</loc></url><url><loc> http://example.com/b </loc></url></urlset>");
        assertEquals(List.of("http://example.com/a", "http://example.com/b"), read(sitemap, FileType.SITE_MAP));

        // For an index, the expected output is the addresses of the child sitemaps themselves, not
        // URLs found inside them.
        File index = write("index.xml", "<?xml version=\"1.0\"?>"
                + "<sitemapindex xmlns=\"http://www.sitemaps.org/schemas/sitemap/0.9\">"
                + "<sitemap><loc>http://example.com/sitemap1.xml</loc></sitemap>"
                + "<sitemap><loc>http://example.com/sitemap2.xml</loc></sitemap></sitemapindex>");
        assertEquals(List.of("http://example.com/sitemap1.xml", "http://example.com/sitemap2.xml"),
                read(index, FileType.SITE_MAP_INDEX));
    }

    @Test
    void textAndXlsxListsSkipWhatIsNotAUrl() throws Exception {
        // Of three lines, the middle one is not a URL and the last is padded with spaces, so two
        // trimmed URLs are expected.
        File text = write("urls.txt", "http://example.com/a\nnot a url at all\n  http://example.com/b  \n");
        assertEquals(List.of("http://example.com/a", "http://example.com/b"), read(text, FileType.TEXT));

        File xlsx = dir.resolve("urls.xlsx").toFile();
        try (XSSFWorkbook workbook = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(xlsx)) {
            XSSFSheet sheet = workbook.createSheet();
            sheet.createRow(0).createCell(0).setCellValue("http://example.com/x");
            sheet.createRow(1).createCell(0).setCellValue("http://example.com/y");
            // The third row holds a number instead of text; it is expected to be skipped, leaving
            // two URLs.
            sheet.createRow(2).createCell(0).setCellValue(42);
            workbook.write(out);
        }
        assertEquals(List.of("http://example.com/x", "http://example.com/y"), read(xlsx, FileType.XLSX));
    }
}
