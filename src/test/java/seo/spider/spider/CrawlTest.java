/*
 * Runs the spider end to end against an HTTP server started in the test JVM, which answers from a
 * fixed map of pages and records every path it is asked for. The `crawl` helper builds the results
 * and API objects, gives the spider a listener proxy whose `onDone` completes a future, starts it
 * from one sanitized URL and blocks until done. The first test checks titles, levels, status
 * codes, robots.txt blocking and the internal URL count. The second crawls in render mode and then
 * copies the stored screenshots through a proxied report listener. Each test gets its own server
 * on a free port, stopped after the test.
 */
package seo.spider.spider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import seo.spider.config.CrawlerMode;
import seo.spider.config.PersistentConfig;
import seo.spider.config.SpiderConfig;
import seo.spider.io.UrlListItem;
import seo.spider.reports.ReportListener;
import seo.spider.results.ResultsManager;
import seo.spider.ui.menu.ScreenshotExporter;
import seo.spider.url.UrlProcessor;
import uk.co.mivotor.seospider.api.ApiManager;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

/**
 * A crawl of a small site served on this machine: linked pages are fetched, robots.txt keeps the
 * spider out of its folder, and every URL lands in the results.
 */
class CrawlTest {

    /**
     * `/gone` and `/private/p` are linked from the home page but are not keys, so the server
     * answers them with 404. The robots.txt entry disallows everything under `/private/`.
     */
    private static final Map<String, String> PAGES = Map.of(
            "/", "<html><head><title>Home</title></head><body><a href=\"/a\">A</a>"
                    + " <a href=\"/private/p\">P</a> <a href=\"/gone\">G</a></body></html>",
            "/a", "<html><head><title>Page A</title></head><body><a href=\"/\">Home</a></body></html>",
            "/robots.txt", "User-agent: *\nDisallow: /private/\n");

    /**
     * Written by the server's handler thread and read by the test thread, so it needs a list that
     * is safe for concurrent use.
     */
    private final List<String> requested = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private String site;

    @BeforeEach
    void startSite() throws Exception {
        // Port 0 lets the system choose a free port; the real one is read back after `start`.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requested.add(path);
            String body = PAGES.get(path);
            // An unknown path gets an empty body.
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type",
                    path.endsWith(".txt") ? "text/plain" : "text/html; charset=utf-8");
            // For `sendResponseHeaders`, length -1 means no body and 0 would mean chunked. So a
            // 404 uses -1 and a page uses its exact byte count.
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // Built from the bound port, so every expected URL in the assertions matches what the
        // spider fetched.
        site = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterEach
    void stopSite() {
        server.stop(0);
    }

    @Test
    void spiderCrawlsTheLinkedPagesAndRespectsRobotsTxt(@TempDir Path dir) throws Exception {
        SpiderConfig config = new SpiderConfig(new PersistentConfig(dir.toString()), false);
        ResultsManager results = crawl(config);

        AbstractSpiderUrl home = results.getUrlData(site + "/");
        assertEquals(200, home.getResponseCode());
        assertEquals("Home", home.getTitle());
        AbstractSpiderUrl pageA = results.getUrlData(site + "/a");
        assertEquals("Page A", pageA.getTitle());
        // Level 1 because `/a` is reached by one link from the start page, which is level 0.
        assertEquals(1, pageA.getLevel());
        assertEquals(404, results.getUrlData(site + "/gone").getResponseCode());
        assertTrue(results.getUrlData(site + "/private/p").isBlockedByRobotsTxt());
        // Checks that the spider never sent the request at all, not only that it marked the URL as
        // blocked.
        assertFalse(requested.contains("/private/p"));
        // Four internal URLs: `/`, `/a`, `/gone` and `/private/p`. The blocked one is listed even
        // though it was not fetched.
        assertEquals(4, results.getUrlList("Internal", "All").getList().size());
    }

    /**
     * JavaScript rendering (licence-only, so the configuration is the licensed one) stores a
     * screenshot of each page; Bulk Export > Screenshots copies them and ends with the call that
     * closes its progress window.
     */
    @Test
    void renderingCrawlStoresScreenshotsThatBulkExportCopies(@TempDir Path dir) throws Exception {
        SpiderConfig config = new SpiderConfig(new PersistentConfig(dir.toString()), true);
        config.getCrawlConfig().setCrawlerMode(CrawlerMode.RENDER);
        config.getCrawlConfig().setAjaxTimeoutMillis(100);
        ResultsManager results = crawl(config);
        AbstractSpiderUrl pageA = results.getUrlData(site + "/a");
        assertEquals("Page A", pageA.getTitle());

        CompletableFuture<String> end = new CompletableFuture<>();
        // The proxy answers every `ReportListener` method with null. Only the three named ones try
        // to complete the future, and only the first of them counts, since a completed future
        // ignores later `complete` calls.
        ReportListener listener = (ReportListener) Proxy.newProxyInstance(ReportListener.class.getClassLoader(),
                new Class<?>[] {ReportListener.class}, (proxy, method, args) -> {
                    if (method.getName().matches("onStart|onFinish|onStatusChange")) {
                        end.complete(method.getName());
                    }
                    return null;
                });
        File exported = Files.createDirectory(dir.resolve("export")).toFile();
        // Runs the export with the crawl's screenshot store and URL map; the future records which
        // listener call arrived first.
        ScreenshotExporter.export(listener, exported, results.getScreenshots(), results.getCrawlData().urlMap);

        // Expects `onStart` to be the first of the three calls, within 30 seconds; a timeout fails
        // the test.
        assertEquals("onStart", end.get(30, TimeUnit.SECONDS));
        // The exported copy must have the same file name as the screenshot stored for page A.
        assertTrue(new File(exported, results.getScreenshots().screenshotFile(pageA).getName()).exists());
    }

    /**
     * Runs a full crawl and returns its results, blocking until the spider reports `onDone` or 60
     * seconds pass.
     */
    private ResultsManager crawl(SpiderConfig config) throws Exception {
        ResultsManager results = new ResultsManager(config);
        ApiManager api = new ApiManager(config, results);
        CompletableFuture<Void> done = new CompletableFuture<>();
        // Every `SpiderListener` method returns null; only `onDone` matters here.
        SpiderListener listener = (SpiderListener) Proxy.newProxyInstance(SpiderListener.class.getClassLoader(),
                new Class<?>[] {SpiderListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onDone")) {
                        done.complete(null);
                    }
                    return null;
                });
        SpiderCommands spider = SpiderImpl.create(api, results, listener, null, config);

        // The start URL is sanitized with the configured mode and maximum length before it is
        // queued. It is passed twice to `UrlListItem`.
        String start = UrlProcessor.sanitizeUrl(site + "/", config.getCrawlConfig().getCrawlerMode(),
                config.getCrawlConfig().getMaxURLLength());
        // The start list is a mutable `ArrayList` holding the single start item.
        spider.startSpider(new SpiderStartData2(results, config,
                new ArrayList<>(List.of(new UrlListItem(start, start))), api));
        // If `onDone` never comes, the `TimeoutException` fails the calling test.
        done.get(60, TimeUnit.SECONDS);
        return results;
    }
}
