/*
 * Connects each link-metrics source (Majestic, Ahrefs, Moz) to a local HTTP server whose address
 * goes into a system property. Each test then does one of two things. It crawls the start page and
 * its two linked pages and polls their metric columns. Or it offers a refused credential and
 * checks the error text and that the source stays unauthorised. The connect calls answer through a
 * callback, so each test completes a CompletableFuture from it and waits at most 10 seconds. Every
 * test assigns server, which stop shuts after each test.
 */
package uk.co.mivotor.seospider.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import seo.spider.columndata.AhrefsMetricColumn;
import seo.spider.columndata.AhrefsMetricsItem;
import seo.spider.columndata.ColumnData;
import seo.spider.columndata.MajesticMetricsItem;
import seo.spider.columndata.MozscapeColumn;
import seo.spider.columndata.MozscapeMetricsItem;

import uk.co.mivotor.seospider.api.ahrefs.pod.AhrefsSubscriptionInfo;
import uk.co.mivotor.seospider.api.majestic.response.MajesticSubscriptionInfo;
import uk.co.mivotor.seospider.api.moz.ConnectionStatus;
import uk.co.mivotor.seospider.api.moz.MozAccessLevel;
import uk.co.mivotor.stubs.api.AhrefsStandIn;
import uk.co.mivotor.stubs.api.MajesticStandIn;
import uk.co.mivotor.stubs.api.MozStandIn;

/**
 * Majestic, Ahrefs and Moz: two crawled pages get their metrics from the stand-in and show in the
 * Link Metrics columns; a refused key gives the message the account pane shows.
 */
class LinkMetricsApiTest {
    private static final String START = "http://www.example.com/";
    /**
     * A and B are the pages the start page links to. crawled holds them in this order, so index 0
     * is A and index 1 is B.
     */
    private static final String A = "http://www.example.com/a";
    private static final String B = "http://www.example.com/b";

    private HttpServer server;

    @AfterEach
    void stop() {
        server.stop(0);
    }

    @Test
    void majesticMetricsShowInTheColumns() throws Exception {
        server = MajesticStandIn.start(0, ApiTestCrawl.data("majestic.json"));
        System.setProperty("majestic.host", "http://127.0.0.1:" + server.getAddress().getPort());
        ApiTestCrawl crawl = new ApiTestCrawl();
        CompletableFuture<MajesticSubscriptionInfo> connected = new CompletableFuture<>();
        crawl.api.getMajestic().connect("good-token", connected::complete);
        // The crawl starts only after connect has answered, so the pages are crawled with the
        // source connected.
        connected.get(10, TimeUnit.SECONDS);

        crawl.crawl(START, A, B);

        // createColumns returns a list of columns for one metric item; these tests read only its
        // first column.
        ColumnData trustFlow = MajesticMetricsItem.TRUST_FLOW_EXACT.createColumns(crawl.results::getCrawlData).get(0);
        ColumnData anchorText = MajesticMetricsItem.ANCHOR_TEXT_EXACT.createColumns(crawl.results::getCrawlData).get(0);
        // Both metrics must be present on both pages before the values are compared. await gives
        // up after about 30 s.
        ApiTestCrawl.await(() -> crawl.crawled.stream().allMatch(url -> trustFlow.getValue(url) != null && anchorText.getValue(url) != null));
        // Majestic values compare as Long, so the literals carry L. assertEquals compares boxed
        // objects, and 22 as an Integer would not equal 22L.
        assertEquals(22L, trustFlow.getValue(crawl.crawled.get(0)));
        assertEquals(9L, trustFlow.getValue(crawl.crawled.get(1)));
        assertEquals("page a", anchorText.getValue(crawl.crawled.get(0)));
    }

    @Test
    void majesticRefusesAnUnknownToken() throws Exception {
        server = MajesticStandIn.start(0, ApiTestCrawl.data("majestic.json"));
        System.setProperty("majestic.host", "http://127.0.0.1:" + server.getAddress().getPort());
        ApiTestCrawl crawl = new ApiTestCrawl();
        CompletableFuture<MajesticSubscriptionInfo> answer = new CompletableFuture<>();
        // Only "good-token" gets data in the connected test. Here the callback still fires,
        // carrying the refusal instead of subscription data.
        crawl.api.getMajestic().connect("unknown-token", answer::complete);

        // The whole message is compared, both the Code part and the FullError part, so any change
        // in how the error is worded fails this test.
        assertEquals("Code: InvalidAccessToken. The access token is not valid or has expired. FullError: "
                + "InvalidAccessToken: The access token is not valid or has expired.", answer.get(10, TimeUnit.SECONDS).getErrorMessage());
        // isAuthorized is read only after the answer has arrived, so it reflects the refusal and
        // not a connection still in progress.
        assertFalse(crawl.api.getMajestic().isAuthorized());
    }

    @Test
    void ahrefsMetricsShowInTheColumns() throws Exception {
        server = AhrefsStandIn.start(0, ApiTestCrawl.data("ahrefs.json"));
        System.setProperty("ahrefs.host", "http://127.0.0.1:" + server.getAddress().getPort());
        ApiTestCrawl crawl = new ApiTestCrawl();
        CompletableFuture<AhrefsSubscriptionInfo> connected = new CompletableFuture<>();
        // Ahrefs takes its key through setAuthKey rather than connect, but it answers through the
        // same callback, so the same future pattern applies.
        crawl.api.getAhrefs().setAuthKey("good-token", connected::complete);
        connected.get(10, TimeUnit.SECONDS);

        crawl.crawl(START, A, B);

        ColumnData backlinks = new AhrefsMetricColumn(AhrefsMetricsItem.BACKLINKS_EXACT, crawl.results::getCrawlData);
        ColumnData urlRating = new AhrefsMetricColumn(AhrefsMetricsItem.AHREFS_RANK_EXACT, crawl.results::getCrawlData);
        ApiTestCrawl.await(() -> crawl.crawled.stream().allMatch(url -> backlinks.getValue(url) != null && urlRating.getValue(url) != null));
        // Ahrefs values compare as Integer, so plain int literals are used here, unlike Majestic's
        // Long.
        assertEquals(55, backlinks.getValue(crawl.crawled.get(0)));
        assertEquals(8, backlinks.getValue(crawl.crawled.get(1)));
        assertEquals(12, urlRating.getValue(crawl.crawled.get(0)));
    }

    @Test
    void ahrefsRefusesAnUnknownToken() throws Exception {
        server = AhrefsStandIn.start(0, ApiTestCrawl.data("ahrefs.json"));
        System.setProperty("ahrefs.host", "http://127.0.0.1:" + server.getAddress().getPort());
        ApiTestCrawl crawl = new ApiTestCrawl();
        CompletableFuture<AhrefsSubscriptionInfo> answer = new CompletableFuture<>();
        crawl.api.getAhrefs().setAuthKey("unknown-token", answer::complete);

        // Unlike Majestic, Ahrefs' refusal message is a short text without a code or full-error
        // part.
        assertEquals("invalid token", answer.get(10, TimeUnit.SECONDS).getErrorMessage());
        assertFalse(crawl.api.getAhrefs().isAuthorized());
    }

    @Test
    void mozMetricsShowInTheColumns() throws Exception {
        server = MozStandIn.start(0, ApiTestCrawl.data("moz.json"));
        System.setProperty("moz.host", "http://127.0.0.1:" + server.getAddress().getPort());
        ApiTestCrawl crawl = new ApiTestCrawl();
        // A paid account is not held back between batches.
        crawl.api.getMoz().setAccessLevel(MozAccessLevel.PAID);
        CompletableFuture<ConnectionStatus> connected = new CompletableFuture<>();
        // Moz needs a member id and a secret, and the access level is set before this call, so it
        // is in force before the crawl begins.
        crawl.api.getMoz().connect("member-1", "secret-1", connected::complete);
        connected.get(10, TimeUnit.SECONDS);

        crawl.crawl(START, A, B);

        ColumnData pageAuthority = new MozscapeColumn(MozscapeMetricsItem.PAGE_AUTHORITY_EXACT, crawl.results::getCrawlData);
        ApiTestCrawl.await(() -> crawl.crawled.stream().allMatch(url -> pageAuthority.getValue(url) != null));
        // Moz page authority compares as Float, so 20.0f is needed; an int or a double literal
        // would not be equal.
        assertEquals(35.5f, pageAuthority.getValue(crawl.crawled.get(0)));
        assertEquals(20.0f, pageAuthority.getValue(crawl.crawled.get(1)));
    }

    @Test
    void mozRefusesAWrongSecretKey() throws Exception {
        server = MozStandIn.start(0, ApiTestCrawl.data("moz.json"));
        System.setProperty("moz.host", "http://127.0.0.1:" + server.getAddress().getPort());
        ApiTestCrawl crawl = new ApiTestCrawl();
        CompletableFuture<ConnectionStatus> answer = new CompletableFuture<>();
        // The member id matches the connected test, and only the secret differs, so the refusal
        // rests on the secret alone.
        crawl.api.getMoz().connect("member-1", "wrong-secret", answer::complete);

        // The expected text is the full message the callback's status reports, compared exactly.
        assertEquals("Invalid Credentials, Please check your Access Id and Secret Key", answer.get(10, TimeUnit.SECONDS).getErrorMessage());
        assertFalse(crawl.api.getMoz().isAuthorized());
    }
}
