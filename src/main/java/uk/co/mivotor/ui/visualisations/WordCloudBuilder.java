/*
 * Turns one crawled page's text into a CrawlMapResult for a word cloud, using the extractor that
 * the chosen WordCloudType supplies.
 */
package uk.co.mivotor.ui.visualisations;

import java.util.function.Consumer;

import seo.spider.results.ResultsManager;

import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.storage.ResultsCache;

public class WordCloudBuilder {

    private final PageData item;
    private final WordCloudType type;

    public WordCloudBuilder(final String url, final ResultsManager manager, final WordCloudType type) {
        // The page is looked up once, here, and every later emit call reuses it.
        this.item = manager.getUrlData(url);
        this.type = type;
    }

    public void emit(Consumer<CrawlMapResult> consumer, final ResultsCache cache, final int limit) {
        // The limit and cache are passed straight to the extractor, which decides how much text to
        // return.
        String textData = type.getTextExtractor().getText(item, cache, limit);
        consumer.accept(new CrawlMapResult(textData, "", 0, false));
    }
}
