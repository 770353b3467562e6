package uk.co.mivotor.seospider.api;

import static org.junit.jupiter.api.Assertions.fail;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import seo.spider.config.PersistentConfig;
import seo.spider.config.SpiderConfig;
import seo.spider.results.ResultsManager;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.MemorySpiderUrl;

/**
 * The parts of the program the API tests run through, joined as the program joins them: the
 * configuration as a valid licence builds it (the API options are licence-only), the results and
 * the API manager, with the results listening for API data.
 */
final class ApiTestCrawl {
    final SpiderConfig config = new SpiderConfig(new PersistentConfig(), true);
    final ResultsManager results = new ResultsManager(config);
    final ApiManager api = new ApiManager(config, results);
    final List<AbstractSpiderUrl> crawled = new ArrayList<>();

    ApiTestCrawl() {
        api.addDataListener(results);
    }

    /**
     * What a crawl does: the APIs get the start URL, then every crawled HTML page.
     */
    void crawl(String startUrl, String... pages) {
        api.fetchUrls(Collections.singletonList(startUrl));
        for (String page : pages) {
            MemorySpiderUrl url = new MemorySpiderUrl(page);
            url.setInternal(true);
            url.setResponseCode(200);
            url.setContentType2("text/html");
            crawled.add(url);
            api.onAuthEvent(url);
        }
    }

    static Path data(String name) throws Exception {
        return Paths.get(ApiTestCrawl.class.getResource("/api/" + name).toURI());
    }

    /**
     * Stands in for the user's browser on the sign-in page: the stand-in approves at once and
     * redirects back to the program.
     */
    static void openInBrowser(String url) {
        try {
            ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        if (!condition.getAsBoolean()) {
            fail("timed out");
        }
    }
}
