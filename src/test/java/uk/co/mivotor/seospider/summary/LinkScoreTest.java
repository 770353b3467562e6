/*
 * Builds a four-page crawl in memory, runs the summary report's analyser over it through
 * TaskRunner, and then reads each page's link score back with LinkScoreUtils. The pages go into
 * the crawl data of one ResultsManager before the analyser runs. The scores are then loaded
 * through that same ResultsManager, so the test needs no saved crawl.
 */
package uk.co.mivotor.seospider.summary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import seo.spider.config.PersistentConfig;
import seo.spider.config.SpiderConfig;
import seo.spider.results.ResultsManager;
import uk.co.mivotor.seospider.data.MemorySpiderUrl;
import uk.co.mivotor.seospider.linkscore.LinkScoreUtils;
import uk.co.mivotor.seospider.task.TaskRunner;

/**
 * The link score analysis ranks the pages by the internal links pointing at them.
 */
class LinkScoreTest {

    @Test
    void bestLinkedPageScoresHighest(@TempDir Path dir) {
        ResultsManager results = new ResultsManager(new SpiderConfig(new PersistentConfig(dir.toString()), false));
        // a, c and d link to b; b links back to a only.
        MemorySpiderUrl a = page("https://example.com/a", "https://example.com/b");
        MemorySpiderUrl b = page("https://example.com/b", "https://example.com/a");
        MemorySpiderUrl c = page("https://example.com/c", "https://example.com/b");
        MemorySpiderUrl d = page("https://example.com/d", "https://example.com/b");
        for (MemorySpiderUrl page : new MemorySpiderUrl[] {a, b, c, d}) {
            results.getCrawlData().urlMap.put(page.getUrl(), page);
        }

        // The analyser is run here before any score is read, so every loadScore call below sees
        // its results.
        TaskRunner.run(SummaryReport.create(results).getAnalyser());

        int scoreA = LinkScoreUtils.loadScore(a, results);
        int scoreB = LinkScoreUtils.loadScore(b, results);
        int scoreC = LinkScoreUtils.loadScore(c, results);
        // Counting inlinks gives b three (from a, c and d), a one (from b) and c none. So b takes
        // the top score of 100, a falls between b and c, and c is lowest.
        assertEquals(100, scoreB);
        assertTrue(scoreA < scoreB && scoreC < scoreA, scoreA + " " + scoreB + " " + scoreC);
        // A page that was never put into the crawl data gets the NO_SCORE marker, not a computed
        // score.
        assertEquals(LinkScoreUtils.NO_SCORE, LinkScoreUtils.loadScore(new MemorySpiderUrl("https://example.com/e"), results));
    }

    /**
     * Each page is an internal HTML page with a 200 response and exactly one internal link, to
     * linkTarget.
     */
    private static MemorySpiderUrl page(String url, String linkTarget) {
        MemorySpiderUrl page = new MemorySpiderUrl(url);
        page.setResponseCode(200);
        page.setContentType("text/html");
        page.setInternal(true);
        page.addInternalLink(linkTarget, "link", "", true);
        return page;
    }
}
