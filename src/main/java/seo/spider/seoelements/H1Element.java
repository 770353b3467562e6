/*
 * Specialises the text element overview for H1 headings. Keys come from each URL's list of H1
 * values, and the length limit comes from the H1 character watermark. Display comes from an H1
 * strategy factory built on the same config that is handed to the superclass.
 */
package seo.spider.seoelements;

import java.util.List;
import java.util.function.BiFunction;

import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderFilterWatermarkConfig;
import seo.spider.results.SpiderURLList;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.storage.DuplicateProcessor;

/**
 * Maintains a list of elements categorised by their h1 data.
 */
public class H1Element extends TextElementOverview {

    public H1Element(
            SpiderConfig config,
            BiFunction<SpiderURLList, ElementKeyLookup, DuplicateProcessor> dupFactory) {
        super("H1", new H1StrategyFactory(config), config, dupFactory);
    }

    @Override
    protected List<String> extractKeys(AbstractSpiderUrl url) {
        return url.getH1Values();
    }

    @Override
    protected int getMaxLength(SpiderFilterWatermarkConfig watermarks) {
        return watermarks.getH1MaxCharacters();
    }
}
