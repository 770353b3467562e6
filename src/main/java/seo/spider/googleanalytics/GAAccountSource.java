package seo.spider.googleanalytics;

import com.google.api.services.analytics.model.AccountSummaries;
import com.google.api.services.analytics.model.Segments;

import seo.spider.google.service.GoogleServiceFacade;

/**
 * Source of data relating to a Google Analytics account.
 *
 */
public interface GAAccountSource extends GoogleServiceFacade {

    /**
     * @return the list of GA accounts hierarchy available for the current user.
     */
    AccountSummaries getAccountSummaries();

    /**
     * @return the list of segments available to the current user.
     */
    Segments getSegments();

    /**
     * @return the persisted configuration for the current user.
     */
    GAAccountConfig getAccountConfig();

}
