package uk.co.mivotor.ui.visualisations;

import seo.spider.config.SpiderConfig;
import seo.spider.spider.SpiderContentTypes;

import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.data.PageIndexability;

/**
 * A set of common qualification rules for visualisations that can be used throughout the application/codebase.
 */
public class VisualisationChecks {

    /**
     * Check if {@code item} can be visualised with the provided configuration.
     * @param item {@link PageData} object containing the data to visualise.
     * @param config {@link SpiderConfig} with details of the configuration being used.
     * @return True if {@code item} can be visualised, false otherwise.
     */
    public static boolean isVisualisable(final PageData item, final SpiderConfig config) {
        // && binds tighter than ||, so this reads crawled AND ((HTML AND indexable) OR
        // always-visualisable); an always-visualisable item skips both the HTML and indexability
        // checks.
        return item.isCrawled() && (SpiderContentTypes.isHtmlResource(item) && PageIndexability.hasNoIssues(item, config) || item.isAlwaysVisualisable());
    }

    /**
     * Check if {@code item} can be visualised with no configuration.
     * @param item {@link PageData} object containing the data to visualise.
     * @return True if {@code item} can be visualised, false otherwise.
     */
    public static boolean isVisualisable(final PageData item) {
        // Same rule minus the indexability check, for callers with no configuration.
        return item.isCrawled() && (SpiderContentTypes.isHtmlResource(item) || item.isAlwaysVisualisable());
    }

}
