package uk.co.mivotor.seospider.linkscore;

import seo.spider.results.ResultsManager;
import uk.co.mivotor.seospider.api.metrics.ApiMetrics2;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.db.LinkScoreColumns;
import uk.co.mivotor.seospider.storage.ApiResultsMap2;
import uk.co.mivotor.seospider.storage.Normalizer;

/**
 * Reads and writes the link score kept for each URL in the crawl's link score map, under the
 * name of the link score column.
 */
public final class LinkScoreUtils {

    /**
     * The score of a URL the link score analysis has not scored.
     */
    public static final int NO_SCORE = -1;

    /**
     * Read once when the class loads; both readScore and storeScore use this same name.
     */
    private static final String SCORE_FIELD = LinkScoreColumns.linkScoreField.getFieldName();

    private LinkScoreUtils() {
    }

    public static int loadScore(PageData page, ResultsManager results) {
        return readScore(results.getCrawlData().indexStore, page.getUrl());
    }

    public static int readScore(ApiResultsMap2 scores, String url) {
        int score = NO_SCORE;
        ApiMetrics2 metrics = scores.get(url);
        // A URL with no entry, or with a value under this name that is not an Integer, reads as
        // NO_SCORE rather than failing.
        if (metrics != null && metrics.get(SCORE_FIELD) instanceof Integer) {
            score = (Integer) metrics.get(SCORE_FIELD);
        }
        return score;
    }

    public static void storeScore(ApiResultsMap2 scores, String url, int score, Normalizer normalizer) {
        // A new metrics object is built for each store, holding only the score under SCORE_FIELD.
        ApiMetrics2 metrics = new ApiMetrics2(normalizer);
        metrics.put(SCORE_FIELD, score);
        scores.put2(url, metrics);
    }
}
