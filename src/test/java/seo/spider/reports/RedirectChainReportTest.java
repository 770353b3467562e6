/*
 * Runs RedirectChainReport in list mode over in-memory results and checks the CSV it writes. Start
 * URLs are added at depth 0 and the hops they lead to at depth 1, and the expected rows show one
 * row per start URL. Rows and cells are found through the heading row by address and heading name,
 * so the checks hold whatever the column or row order.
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
import seo.spider.ui.SpiderMode;
import uk.co.mivotor.seospider.data.MemorySpiderUrl;
import uk.co.mivotor.seospider.persistence.ReadCancelReason;
import uk.co.mivotor.utils.utils.Cancellable;

class RedirectChainReportTest {

    @Test
    void listModeWritesOneRowPerStartUrlFollowingItsChain(@TempDir Path dir) throws Exception {
        ResultsManager results = new ResultsManager(new SpiderConfig(new PersistentConfig(dir.toString()), false));
        // a answers 301 to b, b answers 302 to c, and c answers 200: two hops, one of them
        // temporary.
        add(results, "http://site.test/a", 0, 301, "http://site.test/b");
        add(results, "http://site.test/b", 1, 302, "http://site.test/c");
        add(results, "http://site.test/c", 1, 200, null);
        // x and y redirect to each other, forming a loop.
        add(results, "http://site.test/x", 0, 301, "http://site.test/y");
        add(results, "http://site.test/y", 1, 301, "http://site.test/x");
        // ok is a start URL with no redirect at all; it is still expected to get a row, with 0
        // redirects.
        add(results, "http://site.test/ok", 0, 200, null);

        List<List<String>> rows = runReport(results, dir.resolve("chains.csv").toFile());
        // The first CSV row is skipped; headings are the second row and the chains begin at the
        // third.
        List<String> headings = rows.get(1);
        List<List<String>> chains = rows.subList(2, rows.size());

        // Three rows are expected, for a, x and ok; b, c and y appear only as hops within those
        // chains.
        assertEquals(3, chains.size());
        List<String> a = row(chains, headings, "http://site.test/a");
        // Tracing a: a to b counts 1, b to c counts 2, and c answers 200, so the chain stops with
        // 2 redirects, final address c and final code 200.
        assertEquals("2", cell(a, headings, "Number of Redirects"));
        assertEquals("false", cell(a, headings, "Redirect Loop"));
        assertEquals("true", cell(a, headings, "Temp Redirect In Chain"));
        assertEquals("http://site.test/c", cell(a, headings, "Final Address"));
        assertEquals("200", cell(a, headings, "Final Status Code"));

        List<String> x = row(chains, headings, "http://site.test/x");
        assertEquals("true", cell(x, headings, "Redirect Loop"));
        // For a loop the last cell of the row holds the text Loop Detected.
        assertEquals("Loop Detected", x.get(x.size() - 1));

        assertEquals("0", cell(row(chains, headings, "http://site.test/ok"), headings, "Number of Redirects"));
    }

    @Test
    void redirectWithoutALocationStillGetsItsRow(@TempDir Path dir) throws Exception {
        ResultsManager results = new ResultsManager(new SpiderConfig(new PersistentConfig(dir.toString()), false));
        // A 301 with no target never gets addHttpRedirect, so its chain has nowhere to go; the row
        // must still appear with its own address.
        add(results, "http://site.test/nowhere", 0, 301, null);

        List<List<String>> rows = runReport(results, dir.resolve("chains.csv").toFile());

        assertEquals("http://site.test/nowhere", cell(rows.get(2), rows.get(1), "Address"));
    }

    private static void add(ResultsManager results, String url, int depth, int code, String target) {
        // The third constructor argument is passed as 0 for every URL here.
        MemorySpiderUrl page = new MemorySpiderUrl(url, depth, 0);
        page.setResponseCode(code);
        page.setContentType("text/html");
        // A null target leaves the page with no redirect location at all.
        if (target != null) {
            page.addHttpRedirect(target);
        }
        results.addUrl(results.createRecord(page), ProcessMode.CRAWL);
    }

    private static List<List<String>> runReport(ResultsManager results, File file) throws Exception {
        // Reads every row back, the first included, so callers index the headings and chains
        // themselves.
        new RedirectChainReport(new ReportParams(results, file, new IgnoringListener()), SpiderMode.LIST).run();
        try (CSVReader reader = new CSVReader(new FileReader(file))) {
            return reader.readAll().stream().map(List::of).collect(Collectors.toList());
        }
    }

    private static List<String> row(List<List<String>> rows, List<String> headings, String address) {
        // orElseThrow makes a missing address fail the test with NoSuchElementException instead of
        // handing back a null row.
        return rows.stream().filter(r -> address.equals(cell(r, headings, "Address"))).findFirst().orElseThrow();
    }

    private static String cell(List<String> row, List<String> headings, String heading) {
        // indexOf returns -1 for an unknown heading and row.get(-1) then throws, so a renamed
        // column fails the lookup loudly.
        return row.get(headings.indexOf(heading));
    }

    /**
     * Ignores lifecycle and progress calls and fails the test with the text of any status message.
     */
    private static class IgnoringListener implements ReportListener {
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
