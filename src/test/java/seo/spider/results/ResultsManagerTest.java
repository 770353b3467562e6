/*
 * Each test feeds MemorySpiderUrl records through createRecord and addUrl in crawl mode, then
 * counts the list getUrlList returns for a tab name and a filter name. The helpers build internal
 * URLs with status code, content type and a crawl count of 1, adding a title and a description
 * meta tag when given. Besides the basic filters, the tests cover the respect-noindex setting,
 * paginated series and the title-versus-H1 filter.
 */
package seo.spider.results;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import seo.spider.config.PersistentConfig;
import seo.spider.config.SpiderConfig;
import seo.spider.seoelements.AllUrlsTab;
import seo.spider.seoelements.SeoElementChecks;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.MemorySpiderUrl;
import uk.co.mivotor.seospider.data.MetaTag;

/**
 * URL records fed to ResultsManager as the crawl feeds them must land in the right tabs and
 * filters, and removing a URL must take it out of every filter it joined.
 */
class ResultsManagerTest {

    private static final String SITE = "https://example.com/";

    private ResultsManager results;

    /**
     * JUnit injects a new temporary directory before each test, so every test gets a fresh
     * ResultsManager and store.
     */
    @BeforeEach
    void setUp(@TempDir Path dir) {
        results = new ResultsManager(new SpiderConfig(new PersistentConfig(dir.toString()), false));
    }

    @Test
    void crawledUrlsLandInTheirFilters() {
        // a and b share both title and description, so each Duplicate filter is expected to hold
        // exactly these two.
        MemorySpiderUrl first = page("a", "Duplicate title for two pages", "Duplicate description");
        first.addImage(SITE + "logo.png", "");
        crawl(first);
        crawl(page("b", "Duplicate title for two pages", "Duplicate description"));
        // c has neither a title nor a description, the single entry expected in each Missing
        // filter.
        crawl(page("c", null, null));
        // d carries an 80-character title and a 170-character description, the single entries
        // expected in each Over X Characters filter.
        crawl(page("d", repeat('t', 80), repeat('d', 170)));
        MemorySpiderUrl canonicalised = page("e", "A canonicalised page of the site", "Its own description");
        // e's canonical points at a, a different URL, which makes e the one canonicalised page.
        canonicalised.addCanonical(SITE + "a");
        canonicalised.addMetaTag(new MetaTag("robots", "noindex, follow"));
        crawl(canonicalised);
        // r1 and r2 are both 301s and fill the redirection filter with two; missing is the single
        // 4xx.
        crawl(redirect("r1", SITE + "r2"));
        crawl(redirect("r2", SITE + "a"));
        crawl(url("missing", 404, "text/html"));
        crawl(url("logo.png", 200, "image/png"));

        // Nine URLs were added, a, b, c, d, e, r1, r2, missing and logo.png, all of them internal.
        assertEquals(9, count("Internal", "All"));
        // Five are expected here, the five built by page(), c included although it has no title;
        // the redirects, the 404 and the image stay out.
        assertEquals(5, count("Page Titles", "All"));
        assertEquals(1, count("Page Titles", "Missing"));
        assertEquals(2, count("Page Titles", "Duplicate"));
        assertEquals(1, count("Page Titles", "Over X Characters"));
        assertEquals(1, count("Meta Description", "Missing"));
        assertEquals(2, count("Meta Description", "Duplicate"));
        assertEquals(1, count("Meta Description", "Over X Characters"));
        // No page adds a second description meta tag, so Multiple is expected empty.
        assertEquals(0, count("Meta Description", "Multiple"));
        assertEquals(2, count(AllUrlsTab.allUrlsName, AllUrlsTab.redirectionFilter));
        assertEquals(1, count(AllUrlsTab.allUrlsName, AllUrlsTab.clientErrorFilter));
        assertEquals(1, count("Canonicals", "Canonicalised"));
        // The image added to a with an empty second argument is the one entry expected under
        // Missing Alt Text.
        assertEquals(1, count("Images", "Missing Alt Text"));
        AbstractSpiderUrl stored = results.getUrlData(SITE + "e");
        assertTrue(SeoElementChecks.isCanonicalised(stored));
        // Filter index 3 of Page Titles is expected to read Over 65 Characters, with X replaced by
        // the limit.
        assertEquals("Page Titles - Over 65 Characters",
                results.getElementByName("Page Titles").getFormattedTitle(3));
    }

    @Test
    void removedUrlLeavesEveryFilter() {
        crawl(page("a", "Duplicate title for two pages", "A description"));
        crawl(page("b", "Duplicate title for two pages", "Another description"));

        // Removing b leaves a alone with that title, so the Duplicate filter is expected to drop
        // to zero.
        results.removeUrl(results.getUrlData(SITE + "b"));

        assertEquals(1, count("Internal", "All"));
        assertEquals(1, count("Page Titles", "All"));
        assertEquals(0, count("Page Titles", "Duplicate"));
        // Checks the Internal HTML list entry by entry as well, not only by count.
        assertFalse(results.getUrlList("Internal", "HTML").getList().stream()
                .anyMatch(url -> url.getUrl().equals(SITE + "b")));
    }

    @Test
    void respectNoindexKeepsNoindexPagesOutOfTheTabs() {
        // The setting is changed on the shared config before any URL is fed in.
        results.getConfig().getCrawlConfig().setRespectNoindex(true);
        MemorySpiderUrl noindex = page("a", "A page that asks not to be indexed", "A description");
        noindex.addMetaTag(new MetaTag("robots", "noindex, follow"));
        crawl(noindex);
        crawl(page("b", "A page that may be indexed by all", "A description"));

        // Only b is expected in the tabs; the noindex page is counted neither under Index nor
        // under Noindex.
        assertEquals(1, count("Internal", "All"));
        assertEquals(1, count(SeoElementChecks.name, "Index"));
        assertEquals(0, count(SeoElementChecks.name, "Noindex"));
    }

    @Test
    void paginatedSeriesSplitsTheFirstPageFromTheLaterOnes() {
        // The first page links forward to page 2 and page 2 links back, so both join Contains
        // Pagination and then split into First Page and Paginated 2+ Pages.
        MemorySpiderUrl first = page("list", "The first page of the product list", "A description");
        first.addNext(SITE + "list?page=2");
        crawl(first);
        MemorySpiderUrl second = page("list?page=2", "The second page of the product list", "A description");
        second.addPrev(SITE + "list");
        crawl(second);

        assertEquals(2, count("Pagination", "Contains Pagination"));
        assertEquals(1, count("Pagination", "First Page"));
        assertEquals(1, count("Pagination", "Paginated 2+ Pages"));
    }

    @Test
    void titleFiltersCountEachPageOnceAndFreeAPageWhoseDuplicateIsRemoved() {
        // Both H1s match the title when case is ignored; a is still expected to be counted only
        // once under Same as H1.
        MemorySpiderUrl twoH1s = page("a", "Duplicate title for two pages", "A description");
        twoH1s.addH1("Duplicate title for two pages");
        twoH1s.addH1("duplicate title for two pages");
        crawl(twoH1s);
        // b's first title repeats a's, and its second title belongs to b alone.
        MemorySpiderUrl twoTitles = page("b", "Duplicate title for two pages", "Another description");
        twoTitles.addTitle("A second title that only this page has");
        crawl(twoTitles);
        assertEquals(1, count("Page Titles", "Same as H1"));

        // With a gone, no other page shares b's first title, so Duplicate is expected to empty.
        results.removeUrl(results.getUrlData(SITE + "a"));

        assertEquals(0, count("Page Titles", "Duplicate"));
    }

    /**
     * Every URL goes in through the same path a crawl uses: record built first, then added in
     * crawl mode.
     */
    private void crawl(MemorySpiderUrl url) {
        results.addUrl(results.createRecord(url), ProcessMode.CRAWL);
    }

    private int count(String tab, String filter) {
        return results.getUrlList(tab, filter).size();
    }

    /**
     * A null title or description leaves that element off the page, which is how the Missing
     * filters are fed.
     */
    private static MemorySpiderUrl page(String path, String title, String description) {
        MemorySpiderUrl url = url(path, 200, "text/html");
        if (title != null) {
            url.addTitle(title);
        }
        if (description != null) {
            url.addMetaTag(new MetaTag("description", description));
        }
        return url;
    }

    private static MemorySpiderUrl redirect(String path, String target) {
        MemorySpiderUrl url = url(path, 301, "text/html");
        url.addHttpRedirect(target);
        return url;
    }

    /**
     * Every URL built here is internal and marked as crawled once.
     */
    private static MemorySpiderUrl url(String path, int responseCode, String contentType) {
        MemorySpiderUrl url = new MemorySpiderUrl(SITE + path);
        url.setInternal(true);
        url.setResponseCode(responseCode);
        url.setContentType(contentType);
        url.setCrawlCount(1);
        return url;
    }

    private static String repeat(char c, int count) {
        return String.valueOf(c).repeat(count);
    }
}
