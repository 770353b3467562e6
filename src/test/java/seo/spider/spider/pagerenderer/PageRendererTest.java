/*
 * Renders one page with `PageRenderer`, which runs against a server in the test JVM that serves
 * the page and three of its resources. Robots lookups are stubbed to always answer unmatched, and
 * the resource limiter always allows loading. The test checks the page's status and rendered
 * content, and the status reported for every resource the page references.
 */
package seo.spider.spider.pagerenderer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import seo.spider.config.CrawlerMode;
import seo.spider.config.PersistentConfig;
import seo.spider.config.SpiderConfig;
import seo.spider.results.ScreenshotStore;
import seo.spider.robots.RequestListener;
import seo.spider.robots.RobotsAnswer;
import seo.spider.spider.HstsDisabledPolicy;
import seo.spider.spider.SpiderContext2;
import seo.spider.spider.SpiderRequestHandler;
import uk.co.mivotor.seospider.data.MemorySpiderUrl;

/**
 * Renders a page served on this machine the way PageResponseHandler does in JavaScript rendering
 * mode.
 */
class PageRendererTest {
    /**
     * `missing.png` is relative, so it resolves against `/page.html` to `/missing.png`. No context
     * serves that path, so the server's own 404 answers it.
     */
    private static final String PAGE = "<html><head><link rel=\"stylesheet\" href=\"/style.css\">"
            + "<script src=\"/app.js\"></script></head>"
            + "<body><img src=\"/logo.png\"><img src=\"missing.png\"></body></html>";

    private HttpServer server;
    private String base;

    @BeforeEach
    void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Each path gets its own context through `serve`. All of them answer 200.
        serve("/page.html", "text/html; charset=UTF-8", PAGE);
        serve("/style.css", "text/css", "body { color: black; }");
        serve("/app.js", "application/javascript", "document.title = 'x';");
        // The body is not a real image; only the status is checked.
        serve("/logo.png", "image/png", "PNG");
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterEach
    void stopServer() {
        server.stop(0);
    }

    @Test
    void rendersPageAndReportsItsResources(@TempDir Path dir) {
        String pageUrl = base + "/page.html";
        SpiderConfig config = new SpiderConfig(new PersistentConfig(dir.toString()), false);
        config.getCrawlConfig().setCrawlerMode(CrawlerMode.RENDER);
        config.getCrawlConfig().setAjaxTimeoutMillis(100);
        // The page is its own root and is marked internal, as the start URL of a crawl would be.
        MemorySpiderUrl page = new MemorySpiderUrl(pageUrl);
        page.setRootUrl(pageUrl);
        page.setInternal(true);
        // The callback is invoked inside the request, so every robots answer arrives before the
        // request returns.
        RequestListener robots = query -> query.getCallback().onSuccess(RobotsAnswer.unmatched("no robots.txt"));
        // Grants every resource at once, so no limit stops a load.
        SpiderRequestHandler limits = (url, listener) -> listener.canLoadResource(true);

        // `render` returns the loaded resources; the page object itself receives the status and
        // rendered content.
        ResourceData result = new PageRenderer(page, config, new HstsDisabledPolicy(),
                new SpiderContext2(config.getPersistableState().mInteralURLConfig, pageUrl), robots, limits,
                new ScreenshotStore(dir.resolve("screenshots").toString())).render();

        assertEquals(200, page.getResponseCode());
        // The rendered content must equal the served HTML character for character.
        assertEquals(PAGE, page.getRenderedContent());
        // `toMap` throws on a duplicate key, so the test also requires each resource URL to appear
        // only once.
        Map<String, Integer> responseCodes = result.getResources().stream()
                .collect(Collectors.toMap(MemorySpiderUrl::getUrl, MemorySpiderUrl::getResponseCode));
        assertEquals(Map.of(base + "/style.css", 200, base + "/app.js", 200, base + "/logo.png", 200,
                base + "/missing.png", 404), responseCodes);
    }

    /**
     * Registers a context that answers 200 with `body` as UTF-8, using its exact byte length.
     */
    private void serve(String path, String contentType, String body) {
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }
}
