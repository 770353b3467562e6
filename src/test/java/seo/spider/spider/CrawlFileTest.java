/*
 * The first test, run once per CrawlerStorageMode constant, builds a two-page crawl in a
 * QueueManager, saves it with CrawlSaver in the background and waits on a CompletableFuture that
 * the callback completes. It then shuts the results down, loads the file with ProjectFileLoader
 * into a new ResultsManager and checks start URLs, done URLs, page values and stored inlinks. The
 * second test saves into a stream whose every write throws and expects the error callback alone.
 * In both, any cancel, status or error completes the future exceptionally, so get rethrows it and
 * the test fails.
 */
package seo.spider.spider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

import seo.spider.config.CrawlerStorageMode;
import seo.spider.config.PersistentConfig;
import seo.spider.config.SpiderConfig;
import seo.spider.io.UrlListItem;
import seo.spider.results.ResultsManager;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.data.MemorySpiderUrl;
import uk.co.mivotor.seospider.persistence.Listener;
import uk.co.mivotor.seospider.persistence.ProjectFileLoader;
import uk.co.mivotor.seospider.persistence.ReadCancelReason;
import uk.co.mivotor.seospider.persistence.ReadErrorData;
import uk.co.mivotor.seospider.persistence.SaveFileLoader;

/**
 * A crawl saved to a file opens again with the same URLs, links and values, in either storage
 * mode; in database mode the crawled URLs and their links are imported into the tables.
 */
class CrawlFileTest {

    private static final String HOME = "https://example.com/";
    private static final String PAGE_B = "https://example.com/b";

    @ParameterizedTest
    @EnumSource(CrawlerStorageMode.class)
    void savedCrawlOpensWithTheSameUrlsLinksAndValues(CrawlerStorageMode mode, @TempDir Path dir) throws Exception {
        SpiderConfig config = new SpiderConfig(new PersistentConfig(dir.toString()), false);
        config.getStorageConfig().setMode(mode);
        ResultsManager results = new ResultsManager(config);
        // The queue shares the results' depth counts, store and results, so pages added as done
        // join the crawl being saved.
        QueueManager queue = new QueueManager(config, results.getProcessor().getDepthCounts(),
                results.getStorageFactory().getStore(), results);
        // Home links to B and B links back to home, so each page has exactly one inlink to check
        // after loading.
        queue.addDone(results.createRecord(page(HOME, 0, "Home", PAGE_B)));
        queue.addDone(results.createRecord(page(PAGE_B, 1, "Page B", HOME)));
        List<UrlListItem> startUrls = new ArrayList<>(List.of(new UrlListItem(HOME, HOME)));
        SpiderStartData crawl = new SpiderStartData(new SpiderStartData2(results, config, startUrls, null), null, queue);

        File file = dir.resolve("crawl.seospider").toFile();
        CompletableFuture<Void> saved = new CompletableFuture<>();
        new CrawlSaver(quietListener(), new CrawlSaveCallback() {
            @Override
            public void onComplete() {
                saved.complete(null);
            }

            @Override
            public void onCancel(ReadCancelReason reason) {
                saved.completeExceptionally(new IllegalStateException(reason.getDetail()));
            }

            @Override
            public void onError(Exception e) {
                saved.completeExceptionally(e);
            }
        }, "test crawl").saveInBackground(crawl, new FileOutputStream(file));
        // Waits at most 60 seconds; if the callback stored an exception, get rethrows it and the
        // test fails.
        saved.get(60, TimeUnit.SECONDS);
        // The program clears the crawl it holds before opening another.
        results.shutdown();

        // A second config over the same directory, set to the same mode, stands in for the program
        // opening the file afresh.
        SpiderConfig openedConfig = new SpiderConfig(new PersistentConfig(dir.toString()), false);
        openedConfig.getStorageConfig().setMode(mode);
        ResultsManager opened = new ResultsManager(openedConfig);
        CompletableFuture<SpiderStartData> loaded = new CompletableFuture<>();
        // Status and progress errors complete the future exceptionally, so any problem while
        // reading fails the test rather than being ignored.
        SaveFileLoader loader = ProjectFileLoader.load(quietListener(), new FileInputStream(file), openedConfig, opened,
                null, new Listener() {
                    @Override
                    public void onStatus(ReadCancelReason status) {
                        loaded.completeExceptionally(new IllegalStateException(status.getDetail()));
                    }

                    @Override
                    public void onFinished(SpiderStartData spiderStartData, boolean readWithErrors) {
                        loaded.complete(spiderStartData);
                    }

                    @Override
                    public void onProgress(ReadErrorData errorData) {
                        loaded.completeExceptionally(errorData.getException());
                    }
                });
        // The loader is started and then asked to load, in the order shown.
        loader.start();
        loader.load();
        SpiderStartData read = loaded.get(60, TimeUnit.SECONDS);

        // The home page, the only start URL saved, is expected as the only site URL.
        assertEquals(List.of(HOME), read.getScheduler().getSiteUrlStrings());
        Map<String, AbstractSpiderUrl> done = read.getStorage().getDoneUrls();
        assertEquals(2, done.size());
        AbstractSpiderUrl pageB = done.get(PAGE_B);
        assertEquals("Page B", pageB.getTitle());
        assertEquals(200, pageB.getResponseCode());
        // B was created at depth 1 and is expected back at level 1.
        assertEquals(1, pageB.getLevel());
        assertEquals(List.of(HOME), pageB.getInternalAhrefs().stream().map(Link::getDestination).collect(Collectors.toList()));
        assertNotNull(opened.getUrlData(PAGE_B));
        // Looking up HOME in the storage cache is expected to list B as the source of its only
        // inlink.
        assertEquals(List.of(PAGE_B), opened.getStorageCache().lookup(HOME).getEntries().stream()
                .map(Link::getSource).collect(Collectors.toList()));
        opened.shutdown();
    }

    @Test
    void failedSaveReportsItsErrorAndNothingElse(@TempDir Path dir) throws Exception {
        SpiderConfig config = new SpiderConfig(new PersistentConfig(dir.toString()), false);
        ResultsManager results = new ResultsManager(config);
        QueueManager queue = new QueueManager(config, results.getProcessor().getDepthCounts(),
                results.getStorageFactory().getStore(), results);
        queue.addDone(results.createRecord(page(HOME, 0, "Home", PAGE_B)));
        SpiderStartData crawl = new SpiderStartData(new SpiderStartData2(results, config,
                new ArrayList<>(List.of(new UrlListItem(HOME, HOME))), null), null, queue);
        List<String> calls = new CopyOnWriteArrayList<>();
        new CrawlSaver(quietListener(), new CrawlSaveCallback() {
            @Override
            public void onComplete() {
                calls.add("complete");
            }

            @Override
            public void onCancel(ReadCancelReason reason) {
                calls.add("cancel");
            }

            @Override
            public void onError(Exception e) {
                calls.add("error");
            }
        }, "test crawl").saveInBackground(crawl, new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException("No space left on device");
            }
        });

        // Polls up to 50 times at 100 ms, about five seconds, until a first callback arrives; the
        // extra 500 ms then lets any second callback land in the list.
        for (int i = 0; i < 50 && calls.isEmpty(); i++) {
            Thread.sleep(100);
        }
        Thread.sleep(500);
        // Exactly one call, the error, is expected: no complete and no cancel after it.
        assertEquals(List.of("error"), calls);
        results.shutdown();
    }

    /**
     * Builds an internal HTML page that answers 200, marked crawled once, with one title and one
     * internal link, counts refreshed.
     */
    private static MemorySpiderUrl page(String url, int depth, String title, String linkTarget) {
        MemorySpiderUrl page = new MemorySpiderUrl(url, depth, 0);
        page.setResponseCode(200);
        page.setResponseMessage("OK");
        page.setContentType("text/html");
        page.setInternal(true);
        page.setCrawlCount(1);
        page.addTitle(title);
        page.addInternalLink(linkTarget, "link", "", true);
        page.updateLinkCounts();
        return page;
    }

    private static SpiderListener quietListener() {
        // Every call on this listener does nothing and returns null.
        return (SpiderListener) Proxy.newProxyInstance(SpiderListener.class.getClassLoader(),
                new Class<?>[] {SpiderListener.class}, (proxy, method, args) -> null);
    }
}
