/*
 * Builds one crawled page with links, an image, a canonical and an hreflang, then checks that
 * storage gives the same values back. The memory store is checked after its record is written to
 * an object stream and read back. The MapDB store is checked after the record's in-memory copy is
 * dropped, so values come from its tables. A further MapDB test sets a title on a stored page that
 * had none. assertSamePage holds the checks the first two tests share.
 */
package uk.co.mivotor.seospider.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import seo.spider.config.PersistentConfig;
import seo.spider.config.SpiderConfig;
import seo.spider.results.OutboundLinkCounts;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.HtmlHreflangLink;
import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.data.MemorySpiderUrl;
import uk.co.mivotor.seospider.data.MetaTag;
import uk.co.mivotor.seospider.storage.impl.MapDbResultStorage;
import uk.co.mivotor.seospider.storage.memory.MemoryResultStorage;

/**
 * A crawled page with links goes into each storage mode and comes back with the same values.
 */
class StorageModesTest {

    /**
     * The page's own URL, used again as its canonical and as the hreflang source.
     */
    private static final String PAGE = "https://example.com/a";

    private static MemorySpiderUrl crawledPage() {
        // The 1 is the level that assertSamePage expects from getLevel.
        MemorySpiderUrl page = new MemorySpiderUrl(PAGE, 1, 0);
        page.setResponseCode(200);
        page.setResponseMessage("OK");
        page.setContentType("text/html; charset=utf-8");
        page.setInternal(true);
        page.setCrawlCount(1);
        page.addTitle("Page A");
        page.addH1("Heading A");
        page.addMetaTag(new MetaTag("description", "About A"));
        // The internal link is added with true. The external link below is added with false, which
        // later reads back as isFollow() false.
        page.addInternalLink("https://example.com/b", "to b", "", true);
        page.addExternalLink("https://other.example.org/", "elsewhere", "", false);
        page.addImage("https://example.com/a.png", "picture");
        page.addCanonical("https://example.com/a");
        page.addHreflangLink(new HtmlHreflangLink("en-GB", PAGE, "https://example.com/en/a"));
        // Called after all links are added, so the counts include them. assertSamePage expects one
        // internal outlink.
        page.updateLinkCounts();
        return page;
    }

    @Test
    void memoryRecordSurvivesBeingWrittenAndReadBack() throws Exception {
        DataStore store = new MemoryResultStorage().getDataStore();
        AbstractSpiderUrl record = store.createRecord(crawledPage());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            // The record is read back through the same store it was created in.
            record.writeTo(out);
        }
        AbstractSpiderUrl read;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            read = AbstractSpiderUrl.read(in, store);
        }

        assertSamePage(read);
    }

    @Test
    void databaseRecordIsReadBackFromTheTables(@TempDir Path dir) throws Exception {
        SpiderConfig config = new SpiderConfig(new PersistentConfig(dir.toString()), false);
        MapDbResultStorage storage = new MapDbResultStorage(dir.toString(), config, () -> null);
        DataStore store = storage.getDataStore();

        AbstractSpiderUrl record = store.createRecord(crawledPage());
        // Waits for the queued writes, as loading a crawl does before importing.
        store.clearStore();
        // Waits for the queued writes to finish.
        store.flushStore();
        // Writing a record drops its in-memory copy, so what follows is read from the database.
        record.writeTo(new ObjectOutputStream(new ByteArrayOutputStream()));

        // The values checked here come from the database tables.
        assertSamePage(record);
        storage.reset();
    }

    @Test
    void databaseTitleGivenToAPageWithoutOneIsReadBack(@TempDir Path dir) throws Exception {
        SpiderConfig config = new SpiderConfig(new PersistentConfig(dir.toString()), false);
        MapDbResultStorage storage = new MapDbResultStorage(dir.toString(), config, () -> null);
        DataStore store = storage.getDataStore();
        MemorySpiderUrl page = new MemorySpiderUrl(PAGE, 1, 0);
        // Only a URL and a response code are set, so the page starts with no title.
        page.setResponseCode(200);

        AbstractSpiderUrl record = store.createRecord(page);
        store.clearStore();
        store.flushStore();
        // The title is set after the writes are flushed, on the record the database store created.
        record.setTitle("Snippet title");
        // Writing drops the in-memory copy, so the title checked next must have been saved to the
        // database.
        record.writeTo(new ObjectOutputStream(new ByteArrayOutputStream()));

        assertEquals("Snippet title", record.getTitle());
        storage.reset();
    }

    private static void assertSamePage(AbstractSpiderUrl page) {
        assertEquals(PAGE, page.getUrl());
        assertEquals(200, page.getResponseCode());
        assertEquals("text/html; charset=utf-8", page.getContentType());
        assertEquals("Page A", page.getTitle());
        assertEquals(List.of("Heading A"), page.getH1s());
        assertEquals("About A", page.getDescription());
        assertEquals(1, page.getLevel());
        assertTrue(page.isInternal());
        assertEquals(List.of("https://example.com/b"), targets(page.getInternalAhrefs()));
        assertEquals(List.of("https://other.example.org/"), targets(page.getExternalAhrefs()));
        // Only one external link exists, so index 0 is the one added with false.
        assertFalse(page.getExternalAhrefs().get(0).isFollow());
        assertEquals("to b", page.getInternalAhrefs().get(0).getAnchorText());
        assertEquals(List.of("https://example.com/a.png"), targets(page.getImages()));
        assertEquals("picture", page.getImages().get(0).getAltText());
        assertEquals(List.of("https://example.com/a"), page.getCanonicals());
        assertEquals("en-GB", page.getHtmlHreflangs().get(0).getHreflang());
        OutboundLinkCounts counts = page.getOutboundLinkCounts();
        // The page has one internal link.
        assertEquals(1, counts.getInternalOutlinks());
    }

    /**
     * Keeps the links' order, so the lists compare in the order the links were added.
     */
    private static List<String> targets(List<? extends Link> links) {
        return links.stream().map(Link::getDestination).collect(Collectors.toList());
    }
}
