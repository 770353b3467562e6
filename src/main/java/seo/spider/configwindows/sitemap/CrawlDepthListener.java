/*
 * Copies a priority spinner's new value into the config's depth-to-priority map under the depth
 * fixed at construction. PriorityPanel attaches one listener per row, so each spinner updates only
 * its own depth.
 */
package seo.spider.configwindows.sitemap;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.sitemap.SiteMapConfig;

class CrawlDepthListener implements ChangeListener<Double> {
    private static final Logger LOG = LogManager.getLogger(CrawlDepthListener.class.getName());
    private final SiteMapConfig config;
    private final int crawlDepth;

    public CrawlDepthListener(final SiteMapConfig config, final int crawlDepth) {
        this.config = config;
        this.crawlDepth = crawlDepth;
    }

    @Override
    public void changed(final ObservableValue<? extends Double> observable, final Double oldValue, final Double newValue) {
        LOG.debug(() -> "mCrawlDepth:" + this.crawlDepth + " " + observable + " " + oldValue + " " + newValue);
        // put replaces any earlier value for this depth, so the map always holds the latest
        // spinner value.
        this.config.getCrawlDepthToPriority().put(this.crawlDepth, newValue);
    }
}
