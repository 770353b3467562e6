package seo.spider.google.searchconsole;

import seo.spider.configwindows.google.searchconsole.SearchConsoleConfig;

import uk.co.mivotor.seospider.api.ApiDisplayer;
import uk.co.mivotor.seospider.api.ApiSource;
import uk.co.mivotor.seospider.api.SearchConsoleRequestObserver;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

/**
 * This is the base class to provide Google Search Console API support.
 */
public abstract class AbstractSearchConsoleModule implements SearchConsoleAccountService, ApiSource {
    /**
     * Provide callback for service to update display/'interface'.
     */
    public abstract void setListener(SearchConsoleRequestObserver progressListener);
    
    /**
     * Always selected.
     */
    @Override
    public final boolean isSelected() {
        // final methods pin this source as always selected and make the crawl lifecycle hooks
        // no-ops for every subclass.
        return true;
    }

    @Override
    public final void onData(AbstractSpiderUrl relativeUrl) {
    }

    /**
     * This store is for GSC only, nothing to start,
     */
    @Override
    public final void start() {
    }

    @Override
    public final void stop() {
    }

    @Override
    public final void revoke() {
    }

    /**
     * Provide name for component view.
     */
    @Override
    public final String getServiceName() {
        // A fixed display name; getUserName gives the signed-in account.
        return "Google Search Console";
    }

    /**
     * Provide icon path for component view.
     */
    @Override
    public final String getIconPath() {
        return "GoogleSearchConsole.png";
    }

    /**
     * Get the access interface.
     */
    @Override
    public final ApiDisplayer getDisplayer() {
        // The lambda ignores the interface callback and passes this module so the dialog works on
        // this account.
        return (owner, spiderConfig, spiderResultsBundle, interfaceCallback, asyncPrompt) ->
                SearchConsoleConfig.show(owner, this, spiderConfig, spiderResultsBundle, asyncPrompt);
    }
   
}
