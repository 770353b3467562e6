/*
 * Supplies the display strategy for H1 lists, building a new H1DisplayStrategy from the stored
 * config on every call rather than caching one.
 */
package seo.spider.seoelements;

import seo.spider.config.SpiderConfig;
import seo.spider.displaystrategy.DisplayStrategy;
import seo.spider.displaystrategy.H1DisplayStrategy;

class H1StrategyFactory implements ListContext {
    final SpiderConfig config;

    H1StrategyFactory(SpiderConfig config) {
        this.config = config;
    }

    @Override
    public DisplayStrategy getDisplayStrategy() {
        return new H1DisplayStrategy(config);
    }
}
