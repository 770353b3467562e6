/*
 * Services a state needs from the manager that owns it: switching state, the request client, the
 * response dispatcher and the normaliser.
 */
package seo.spider.google.searchconsole.state;

import seo.spider.google.searchconsole.request.SearchConsoleClient;

import uk.co.mivotor.seospider.storage.Normalizer;

public interface StateContext {
    void changeState(RequestState nextState);

    SearchConsoleClient getSink();

    ResponseDispatcher getDispatcher();

    Normalizer getSeoConfig();
}
