package seo.spider.seoelements;

import seo.spider.displaystrategy.DisplayStrategy;

/**
 * Hands each URL list of a tab its own display strategy.
 */
public interface ListContext {

    /**
     * Called once for each list, so each list can get its own strategy.
     */
    DisplayStrategy getDisplayStrategy();
}
