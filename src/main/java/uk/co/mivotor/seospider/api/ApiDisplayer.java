/*
 * Returned by each ApiSource's getDisplayer; its one method receives the owner window, spider
 * configuration, crawl results, the ApiManager and the UI state coordinator.
 */
package uk.co.mivotor.seospider.api;

import javafx.stage.Window;

import seo.spider.config.SpiderConfig;
import seo.spider.results.ResultsManager;
import seo.spider.ui.UIStateCoordinator;

public interface ApiDisplayer {
    void display(Window window, SpiderConfig config, ResultsManager results, ApiManager apiManager, UIStateCoordinator uiStateCoordinator);
}
