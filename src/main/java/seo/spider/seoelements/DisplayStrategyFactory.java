/*
 * Supplies a ListContext whose display strategy is an InternalDisplayStrategy built from four
 * collaborators given at construction.
 */
package seo.spider.seoelements;

import seo.spider.config.SpiderConfig;
import seo.spider.displaystrategy.DisplayStrategy;
import seo.spider.displaystrategy.InternalDisplayStrategy;
import seo.spider.results.InlinkStatsTracker;
import seo.spider.results.ResultsManager;
import uk.co.mivotor.seospider.storage.InboundLinkCountsDatabase;

class DisplayStrategyFactory implements ListContext {
    /**
     * Holds the inbound link counts passed in as inbounds.
     */
    final InboundLinkCountsDatabase displayConfig;
    final SpiderConfig config;
    final ResultsManager results;
    /**
     * Holds the inlinks tracker given to the constructor.
     */
    final InlinkStatsTracker resultsConfig;

    DisplayStrategyFactory(
            InboundLinkCountsDatabase inbounds,
            SpiderConfig config,
            ResultsManager results,
            InlinkStatsTracker inlinksTracker) {
        displayConfig = inbounds;
        this.config = config;
        this.results = results;
        resultsConfig = inlinksTracker;
    }

    @Override
    public DisplayStrategy getDisplayStrategy() {
        // A new strategy is built on every call, so callers never share one instance.
        return new InternalDisplayStrategy(displayConfig, config, results, resultsConfig);
    }
}
