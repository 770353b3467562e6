/*
 * Runs the Google Analytics and Search Console connectors, and in one test Majestic, against local
 * HTTP servers that system properties name. Each test first points these properties at the
 * servers, then builds an ApiTestCrawl. startSignIn and stop share one sign-in server per test,
 * and each test puts its own data server into the server field. After signing in, each test crawls
 * a start page that links to two pages. It then polls the columns until the data, which arrives on
 * other threads, is present, and compares it with numbers from the JSON data files.
 */
package uk.co.mivotor.seospider.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import seo.spider.columndata.ClicksColumnData;
import seo.spider.columndata.ColumnData;
import seo.spider.columndata.GaColumn;
import seo.spider.columndata.MajesticMetricsItem;
import seo.spider.googleanalytics.GAColumnHeader;
import seo.spider.googleanalytics.GAColumnHeaderType;

import uk.co.mivotor.seospider.api.majestic.response.MajesticSubscriptionInfo;
import uk.co.mivotor.stubs.api.GoogleAnalyticsStandIn;
import uk.co.mivotor.stubs.api.GoogleSignInStandIn;
import uk.co.mivotor.stubs.api.MajesticStandIn;
import uk.co.mivotor.stubs.api.SearchConsoleStandIn;

/**
 * Google Analytics and Search Console: a new account signs in through the sign-in stand-in, and
 * two crawled pages get their data from the stand-in, shown in the Analytics and Search Console
 * columns. The command line's API options bring the data of the stored account (and of a stored
 * Majestic key) to the Internal tab.
 */
class GoogleApiTest {
    private static final String START = "http://www.example.com/";

    private HttpServer signIn;
    private HttpServer server;

    @BeforeEach
    void startSignIn() throws Exception {
        signIn = GoogleSignInStandIn.start(0);
        // The accounts host and the OAuth2 host both point at this one local server.
        System.setProperty("google.accounts.host", "http://127.0.0.1:" + signIn.getAddress().getPort());
        System.setProperty("google.oauth2.host", "http://127.0.0.1:" + signIn.getAddress().getPort());
    }

    @AfterEach
    void stop() {
        signIn.stop(0);
        server.stop(0);
    }

    @Test
    void analyticsDataShowsInTheColumns() throws Exception {
        server = GoogleAnalyticsStandIn.start(0, ApiTestCrawl.data("analytics.json"));
        System.setProperty("google.analytics.host", "http://127.0.0.1:" + server.getAddress().getPort());
        ApiTestCrawl crawl = new ApiTestCrawl();
        // The sign-in is made before the crawl, because the crawl hands its pages to the APIs that
        // api holds.
        crawl.api.getAnalytics().authorize(null, ApiTestCrawl::openInBrowser);

        crawl.crawl(START, START + "a", START + "b");

        ColumnData sessions = new GaColumn(crawl.results::getCrawlData, GAColumnHeader.create(GAColumnHeaderType.SESSIONS), true);
        // await checks the condition every 100 ms, up to 300 times (about 30 s), and fails on
        // timeout. Each crawled page must have a sessions value before the assertions run.
        ApiTestCrawl.await(() -> crawl.crawled.stream().allMatch(url -> sessions.getValue(url) != null));
        // crawled keeps the order of the pages passed to crawl, so index 0 is /a and index 1 is
        // /b.
        assertEquals(12, sessions.getValue(crawl.crawled.get(0)));
        assertEquals(30, sessions.getValue(crawl.crawled.get(1)));
    }

    @Test
    void commandLineOptionsBringTheStoredSourcesDataToTheInternalTab() throws Exception {
        server = GoogleAnalyticsStandIn.start(0, ApiTestCrawl.data("analytics.json"));
        System.setProperty("google.analytics.host", "http://127.0.0.1:" + server.getAddress().getPort());
        HttpServer majestic = MajesticStandIn.start(0, ApiTestCrawl.data("majestic.json"));
        System.setProperty("majestic.host", "http://127.0.0.1:" + majestic.getAddress().getPort());
        ApiTestCrawl crawl = new ApiTestCrawl();
        // The key and the Google account stay stored from an earlier sign-in in the window.
        ApiManager window = new ApiManager(crawl.config, crawl.results);
        CompletableFuture<MajesticSubscriptionInfo> connected = new CompletableFuture<>();
        window.getMajestic().connect("good-token", connected::complete);
        // Waiting up to 10 s for the Majestic answer lets the connection finish before the command
        // line's startup connects the sources again from the config.
        connected.get(10, TimeUnit.SECONDS);
        window.getAnalytics().authorize(null, ApiTestCrawl::openInBrowser);

        // commandLine must run before crawl: it sets the crawl's cli, so the crawl runs through
        // the command line's own spider rather than a new one.
        crawl.commandLine("--use-majestic", "--use-google-analytics", "tester@example.com", "Example", "Example Site",
                "All Web Site Data", "All Users");
        crawl.crawl(START, START + "a", START + "b");

        ColumnData trustFlow = MajesticMetricsItem.TRUST_FLOW_EXACT.createColumns(crawl.results::getCrawlData).get(0);
        ColumnData sessions = new GaColumn(crawl.results::getCrawlData, GAColumnHeader.create(GAColumnHeaderType.SESSIONS), true);
        // The condition needs both metric values on every page and both column names in the
        // Internal tab's All list. A missing column therefore ends in a timeout, not a wrong
        // value.
        ApiTestCrawl.await(() -> crawl.crawled.stream().allMatch(url -> trustFlow.getValue(url) != null && sessions.getValue(url) != null)
                && crawl.results.getUrlList("Internal", "All").getColumns().stream().map(ColumnData::getName)
                        .collect(Collectors.toSet()).containsAll(Set.of(trustFlow.getName(), sessions.getName())));
        assertEquals(22L, trustFlow.getValue(crawl.crawled.get(0)));
        assertEquals(30, sessions.getValue(crawl.crawled.get(1)));
        // majestic is a local variable, not the server field, so this test stops it itself; stop
        // shuts only signIn and server.
        majestic.stop(0);
    }

    @Test
    void searchConsoleDataShowsInTheColumns() throws Exception {
        server = SearchConsoleStandIn.start(0, ApiTestCrawl.data("searchconsole.json"));
        System.setProperty("google.searchconsole.host", "http://127.0.0.1:" + server.getAddress().getPort());
        ApiTestCrawl crawl = new ApiTestCrawl();
        crawl.api.getSearchConsole().authorize(null, ApiTestCrawl::openInBrowser);

        crawl.crawl(START, START + "a", START + "b");

        // Search Console clicks have their own column class, whereas Analytics columns are built
        // from a GAColumnHeader.
        ColumnData clicks = new ClicksColumnData(crawl.results::getCrawlData);
        ApiTestCrawl.await(() -> crawl.crawled.stream().allMatch(url -> clicks.getValue(url) != null));
        assertEquals(3, clicks.getValue(crawl.crawled.get(0)));
        assertEquals(1, clicks.getValue(crawl.crawled.get(1)));
    }
}
