/*
 * Builds a small crawl in memory, runs LinkDetailsReport for two report descriptors and reads each
 * CSV back to compare rows. The home page links to a 404 page, a 404 image and an outside site,
 * and every page enters the results through the crawl helper. The listener turns any status
 * message into an AssertionError, so a report that reports a problem fails the test instead of
 * passing quietly.
 */
package seo.spider.reports;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileReader;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import au.com.bytecode.opencsv.CSVReader;
import seo.spider.config.PersistentConfig;
import seo.spider.config.SpiderConfig;
import seo.spider.results.ProcessMode;
import seo.spider.results.ResultsManager;
import seo.spider.spider.SpiderTaskUpdate;
import uk.co.mivotor.seospider.data.MemorySpiderUrl;
import uk.co.mivotor.seospider.persistence.ReadCancelReason;
import uk.co.mivotor.utils.utils.Cancellable;

/**
 * A bulk export of one filter's inlinks lists every link stored against its URLs, and the outlinks
 * export every link out of each page, with the size and status of the destination.
 */
class LinkDetailsReportTest {

    @Test
    void inlinksAndOutlinksExportsListTheLinksWithTheirDestinations(@TempDir Path dir) throws Exception {
        // A non-full config over the temporary directory backs the results.
        ResultsManager results = new ResultsManager(new SpiderConfig(new PersistentConfig(dir.toString()), false));
        MemorySpiderUrl home = page("https://example.com/", 200);
        home.addInternalLink("https://example.com/gone", "broken", "", true);
        home.addImage("https://example.com/gone.png", "");
        home.addExternalLink("https://other.example.org/", "elsewhere", "", false);
        crawl(results, home);
        MemorySpiderUrl gone = page("https://example.com/gone", 404);
        // The size set here on the destination page shows in the Size (Bytes) column of its inlink
        // row; the image, given no size, is expected as 0.
        gone.setPageSize(512);
        crawl(results, gone);
        // The image gets its own 404 record, so it joins the Client Error (4xx) filter alongside
        // the 404 page and both inlinks appear.
        crawl(results, page("https://example.com/gone.png", 404));

        List<List<String>> inlinks = export(results, dir, new ReportDescriptor(ReportType.SEO_ELEMENT_FILTER_INLINKS,
                "Response Codes", "Client Error (4xx)"));
        assertEquals(List.of("Type", "Source", "Destination", "Size (Bytes)", "Alt Text", "Anchor", "Status Code",
                "Status", "Follow"), inlinks.get(0));
        // Rows are sorted by destination before comparing, so the check does not depend on the
        // order the export writes them.
        assertEquals(List.of(
                List.of("AHREF", "https://example.com/", "https://example.com/gone", "512", "", "broken", "404", "Not Found", "true"),
                List.of("IMG", "https://example.com/", "https://example.com/gone.png", "0", "", "", "404", "Not Found", "true")),
                inlinks.subList(1, inlinks.size()).stream().sorted((a, b) -> a.get(2).compareTo(b.get(2))).collect(Collectors.toList()));

        List<List<String>> outlinks = export(results, dir, new ReportDescriptor(ReportType.ALL_OUT_LINKS));
        // Only the destination column is compared: the internal and external hyperlinks are
        // expected, and the image link from the home page is not.
        assertEquals(List.of("https://example.com/gone", "https://other.example.org/"),
                outlinks.subList(1, outlinks.size()).stream().map(row -> row.get(2)).sorted().collect(Collectors.toList()));
    }

    private static MemorySpiderUrl page(String url, int code) {
        MemorySpiderUrl page = new MemorySpiderUrl(url);
        page.setInternal(true);
        page.setResponseCode(code);
        page.setResponseMessage(code == 200 ? "OK" : "Not Found");
        page.setContentType(url.endsWith(".png") ? "image/png" : "text/html");
        page.setCrawlCount(1);
        return page;
    }

    private static void crawl(ResultsManager results, MemorySpiderUrl page) {
        // Link counts are refreshed from the links added so far before the record is made from the
        // page.
        page.updateLinkCounts();
        results.addUrl(results.createRecord(page), ProcessMode.CRAWL);
    }

    private static List<List<String>> export(ResultsManager results, Path dir, ReportDescriptor report) throws Exception {
        // The file is named after the report type, so the inlinks and outlinks exports write
        // separate files in the same directory.
        File file = dir.resolve(report.getType() + ".csv").toFile();
        new LinkDetailsReport(new ReportJob(report, results, file, new FailingListener())).run();
        try (CSVReader reader = new CSVReader(new FileReader(file))) {
            List<List<String>> rows = reader.readAll().stream().map(List::of).collect(Collectors.toList());
            // The first CSV row is dropped; the row that then comes first is compared with the
            // column headings.
            return rows.subList(1, rows.size());
        }
    }

    /**
     * Ignores lifecycle and progress calls but fails the test with the text of any status message
     * the report sends.
     */
    private static class FailingListener implements ReportListener {
        @Override
        public void attachCancellable(Cancellable cancellable) {
        }

        @Override
        public void onStatusChange(ReadCancelReason status) {
        }

        @Override
        public void onProgress(SpiderTaskUpdate status) {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onMessage(StatusMessage message) {
            throw new AssertionError(message.getMessage());
        }
    }
}
