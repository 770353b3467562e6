/*
 * Specialises the text element overview for H2 headings. Keys come from each URL's list of H2
 * values, and the length limit comes from the H2 character watermark. Display comes from an H2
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
 * Maintains a list of elements categorised by their h2 data.
 */
public class H2Element extends TextElementOverview {
    public H2Element(
            SpiderConfig config,
            BiFunction<SpiderURLList, ElementKeyLookup, DuplicateProcessor> dupFactory) {
        super("H2", new H2StrategyFactory(config), config, dupFactory);
    }

    @Override
    protected List<String> extractKeys(AbstractSpiderUrl url) {
        return url.getH2Values();
    }

    @Override
    protected int getMaxLength(SpiderFilterWatermarkConfig watermarks) {
        return watermarks.getH2MaxCharacters();
    }
}
