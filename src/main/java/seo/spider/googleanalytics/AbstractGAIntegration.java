/*
 * Supplies the fixed parts of the Google Analytics API source. It always reports itself as
 * selected, names the service and icon, and opens the Google Analytics settings window as its
 * displayer. The crawl lifecycle callbacks are final no-ops, so subclasses drive requests through
 * their own methods and use isUnavailable to decide whether the API may be called.
 */
package seo.spider.googleanalytics;

import seo.spider.configwindows.google.analytics.GoogleAnalyticsWindow;

import uk.co.mivotor.seospider.api.AnalyticsRequestObserver;
import uk.co.mivotor.seospider.api.ApiDisplayer;
import uk.co.mivotor.seospider.api.ApiSource;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

/**
 * Skeleton implementation for the GA data manager source.
 */
public abstract class AbstractGAIntegration implements GAAccountSource, ApiSource {

    public abstract void setRequestObserver(AnalyticsRequestObserver requestObserver);

    @Override
    public final boolean isSelected() {
        return true;
    }

    @Override
    public final String getServiceName() {
        return "Google Analytics";
    }
    /**
     * @return true if the GA API should not be requested, false otherwise
     */
    abstract boolean isUnavailable();

    @Override
    public final void onData(final AbstractSpiderUrl abstractSpiderUrl) {

    }

    @Override
    public final void start() {

    }

    @Override
    public final void stop() {

    }

    @Override
    public final void revoke() {

    }

    @Override
    public final ApiDisplayer getDisplayer() {
        // The window receives this integration as its account source; the context argument is
        // ignored.
        return (window, spiderConfig, resultsManager, context, coordinator) -> GoogleAnalyticsWindow.show(window, this, spiderConfig, resultsManager, coordinator);  
    }

    @Override
    public final String getIconPath() {
        return "google-analytics.png";
    }
}
