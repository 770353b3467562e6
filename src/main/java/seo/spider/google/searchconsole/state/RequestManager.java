/*
 * Commands the caller issues to the request machinery: set a listener, authorise or deauthorise a
 * client, start, pause, resume or clear a data request, report crawl completion, and ask whether a
 * request is in flight.
 */
package seo.spider.google.searchconsole.state;

import com.google.api.services.webmasters.Webmasters;

import seo.spider.config.SpiderGSCConfig;
import seo.spider.google.searchconsole.GSCAccountConfig;

import uk.co.mivotor.seospider.api.SearchConsoleRequestObserver;

public interface RequestManager {
    public void setListener(SearchConsoleRequestObserver inListener);

    public void authorize(Webmasters webmasters);

    public void deAuthorize();

    public void startRequestingGscData(GSCAccountConfig accountConfig, SpiderGSCConfig config);

    public void pauseRequestingGscData();

    public void resumeRequestingGscData(GSCAccountConfig accountConfig, SpiderGSCConfig config);

    public void clearGscData();

    public void spiderComplete();

    public boolean isBusy();
}
