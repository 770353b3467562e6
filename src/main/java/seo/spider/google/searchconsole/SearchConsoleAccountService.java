package seo.spider.google.searchconsole;

import java.util.List;

import seo.spider.google.service.GoogleServiceFacade;

/**
 * Provides Access to Google Search Console account.
 *
 */
public interface SearchConsoleAccountService extends GoogleServiceFacade{
    /**
     * Get the sites verified for this account.
     */
    List<String> getVerifiedSites();
    
    /**
     * Get details of what site this service & spider account is querying.
     */
    GSCAccountConfig getAccountConfig();
}
