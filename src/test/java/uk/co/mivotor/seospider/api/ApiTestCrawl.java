package uk.co.mivotor.seospider.api;

import static org.junit.jupiter.api.Assertions.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import seo.spider.config.PersistentConfig;
import seo.spider.config.SpiderConfig;
import seo.spider.io.UrlListItem;
import seo.spider.results.ResultsManager;
import seo.spider.spider.SpiderCommands;
import seo.spider.spider.SpiderImpl;
import seo.spider.spider.SpiderListener;
import seo.spider.spider.SpiderStartData2;
import seo.spider.ui.SpiderUiContext;
import seo.spider.util.ProxySettings;
import seo.spider.util.ProxyUtils;

import uk.co.mivotor.seospider.ApiConnectors;
import uk.co.mivotor.seospider.cli.CommandLineArgs;
import uk.co.mivotor.seospider.cli.SpiderCli;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.utils.boostrap.BootStrapResponse;

/**
 * The parts of the program the API tests run through, joined as the program joins them: the
 * configuration as a valid licence builds it (the API options are licence-only), the results, the
 * API manager and the spider, which hands the APIs what it crawls.
 */
final class ApiTestCrawl {
    final SpiderConfig config;
    final ResultsManager results;
    final ApiManager api;
    final List<AbstractSpiderUrl> crawled = new ArrayList<>();
    /**
     * Set by commandLine: the command line's spider, which then does the crawl, as in a headless
     * run (a second spider would hand the API data to the results twice, on two threads).
     */
    private SpiderCli cli;

    /**
     * The settings (the proxy among them) are saved in a folder of this crawl's own.
     */
    ApiTestCrawl() throws Exception {
        // A new temporary folder per instance keeps saved settings, the proxy among them, from
        // carrying over between tests.
        config = new SpiderConfig(new PersistentConfig(Files.createTempDirectory("api-test").toString()), true);
        results = new ResultsManager(config);
        api = new ApiManager(config, results);
    }

    /**
     * Crawls a site whose start page links to the pages. The site is served on this machine
     * through the program's proxy setting, so the pages keep the addresses the stand-ins' data
     * files name.
     */
    void crawl(String startUrl, String... pages) throws Exception {
        StringBuilder home = new StringBuilder("<html><head><title>Home</title></head><body>");
        for (String page : pages) {
            home.append("<a href=\"").append(page).append("\">").append(page).append("</a>");
        }
        String homePage = home.append("</body></html>").toString();
        HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        site.createContext("/", exchange -> {
            // Through a proxy, the request line carries the absolute URL, so this is the full
            // address and can be compared with startUrl.
            String url = exchange.getRequestURI().toString();
            byte[] body = (url.equals(startUrl) ? homePage : "<html><head><title>" + url + "</title></head></html>")
                    .getBytes(StandardCharsets.UTF_8);
            // A 404 robots.txt leaves the crawl without robots rules; the body is skipped along
            // with its length.
            int status = url.endsWith("/robots.txt") ? 404 : 200;
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(status, status == 404 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(status == 404 ? new byte[0] : body);
            }
        });
        site.start();
        // With the proxy pointing here, every host name the pages use reaches this server.
        config.getProxyConfig().setEnabled(true);
        config.getProxyConfig().setAddress("127.0.0.1");
        config.getProxyConfig().setPort(site.getAddress().getPort());
        // The proxy setting is process-wide, hence the reset in finally; otherwise later
        // connections would still go to a stopped server.
        ProxyUtils.applyProxy(config.getProxyConfig().getProxySettings());
        try {
            CompletableFuture<Void> done = new CompletableFuture<>();
            // Only onDone matters. Returning null suits void methods only; a method with a
            // primitive result would throw NullPointerException.
            SpiderListener listener = (SpiderListener) Proxy.newProxyInstance(SpiderListener.class.getClassLoader(),
                    new Class<?>[] {SpiderListener.class}, (proxy, method, args) -> {
                        if (method.getName().equals("onDone")) {
                            done.complete(null);
                        }
                        return null;
                    });
            // When commandLine has run, its spider crawls and this listener is never used, so
            // completion is awaited through onComplete instead.
            SpiderCommands spider = cli != null ? cli.getSpider() : SpiderImpl.create(api, results, listener, null, config);
            spider.startSpider(new SpiderStartData2(results, config,
                    new ArrayList<>(Collections.singletonList(new UrlListItem(startUrl, startUrl))), api));
            if (cli != null) {
                // Run on another thread so the 60-second limit applies; a slower finish throws
                // TimeoutException.
                CompletableFuture.runAsync(cli::onComplete).get(60, TimeUnit.SECONDS);
            } else {
                done.get(60, TimeUnit.SECONDS);
            }
        } finally {
            ProxyUtils.applyProxy(new ProxySettings(false, null, 0));
            site.stop(0);
        }
        for (String page : pages) {
            // Looked up by the address as given, so each page must be written exactly as the
            // crawler stores it.
            crawled.add(results.getUrlData(page));
        }
    }

    /**
     * Runs the command line's handling of the options on these parts, as a licensed run goes on
     * past the licence check: startup connects the API sources, then SpiderCli's handlers run.
     */
    void commandLine(String... args) throws Exception {
        SpiderUiContext app = new SpiderUiContext(new CommandLineArgs(args), new BootStrapResponse(null, null, null, null), null,
                config, config.getPersistentConfig(), results, api);
        ApiConnectors.connect(app, message -> {}, message -> {});
        // The constructor and runHandlers are reached by reflection, so renaming either fails only
        // when this runs.
        Constructor<SpiderCli> constructor = SpiderCli.class.getDeclaredConstructor(SpiderUiContext.class);
        constructor.setAccessible(true);
        Method runHandlers = SpiderCli.class.getDeclaredMethod("runHandlers");
        runHandlers.setAccessible(true);
        cli = constructor.newInstance(app);
        runHandlers.invoke(cli);
    }

    static Path data(String name) throws Exception {
        // Converting to a Path works only while the test resources are plain files, not packed in
        // a jar.
        return Paths.get(ApiTestCrawl.class.getResource("/api/" + name).toURI());
    }

    /**
     * Stands in for the user's browser on the sign-in page: the stand-in approves at once and
     * redirects back to the program (followed here, as the crawler turns redirects off for every
     * connection).
     */
    static void openInBrowser(String url) {
        try {
            HttpURLConnection approval = (HttpURLConnection) new URL(url).openConnection();
            approval.setInstanceFollowRedirects(true);
            // Reading the response code sends the request and follows the redirect back. Failures
            // are rethrown unchecked, since the method declares none.
            approval.getResponseCode();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 300 times every 100 ms, about 30 seconds. The check after the loop passes a
        // condition that became true during the last sleep.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        if (!condition.getAsBoolean()) {
            fail("timed out");
        }
    }
}
