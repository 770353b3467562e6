/*
 * Lets states replace the current state and reach the shared sender, response dispatcher and
 * Normalizer.
 */
package seo.spider.googleanalytics.requestmgr;

import seo.spider.googleanalytics.service.GaRequestSender;

import uk.co.mivotor.seospider.storage.Normalizer;

/**
 * Service locator for the Google Analytics states.
 */
public interface StateContext {
    void changeState(GaRequestMgrState newState);

    GaRequestSender getGaService();

    GaResponseDispatcher getDispatcher();

    Normalizer getSpider();
}
