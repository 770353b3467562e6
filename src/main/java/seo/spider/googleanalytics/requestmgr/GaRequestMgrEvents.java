package seo.spider.googleanalytics.requestmgr;

import com.google.api.services.analytics.Analytics;

import java.util.List;

import seo.spider.config.SpiderGAConfig;
import seo.spider.googleanalytics.GAAccountConfig;
import uk.co.mivotor.seospider.api.AnalyticsRequestObserver;

/**
 * Commands the request manager offers its callers. They cover supplying the listener and Analytics
 * client, starting, pausing, resuming and clearing requests, reporting that the spider has
 * finished, deauthorising, and checking whether a response is pending. Request keys come in as
 * lists here, while state events take a single key.
 */
public interface GaRequestMgrEvents {
    void setListener(final AnalyticsRequestObserver listener);
    void setAnalytics(final Analytics analytics);
    void clearGaData();
    void startRequesting(final GAAccountConfig accountConfig,
                            final SpiderGAConfig config,
                            final List<String> requestKey);
    void pauseGetData();
    void resumeRequesting(final GAAccountConfig accountConfig,
                             final SpiderGAConfig config,
                             final List<String> requestKey);
    void spiderComplete();
    void deAuthorize();
    boolean isAwaitingResponse();
}
