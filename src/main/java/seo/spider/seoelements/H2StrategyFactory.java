/*
 * Supplies the display strategy for H2 lists, building a new H2DisplayStrategy from the stored
 * config on every call rather than caching one.
 */
package seo.spider.seoelements;

import seo.spider.config.SpiderConfig;
import seo.spider.displaystrategy.DisplayStrategy;
import seo.spider.displaystrategy.H2DisplayStrategy;

class H2StrategyFactory implements ListContext {
    final SpiderConfig config;

    H2StrategyFactory(SpiderConfig config) {
        this.config = config;
    }

    @Override
    public DisplayStrategy getDisplayStrategy() {
        return new H2DisplayStrategy(config);
    }
}
