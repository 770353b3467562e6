/*
 * Tracks the status of one external API source for the overview: a progress fraction, a count and
 * an ACTIVE/INACTIVE state are kept here, while name, icon, authorisation and selection are read
 * live from the ApiSource. The window, config, results, ApiManager and UI coordinator are only
 * passed on when display shows the source's own displayer.
 */
package uk.co.mivotor.ui.crawloverview;

import javafx.stage.Window;

import seo.spider.config.SpiderConfig;
import seo.spider.results.ResultsManager;
import seo.spider.ui.UIStateCoordinator;

import uk.co.mivotor.seospider.api.ApiManager;
import uk.co.mivotor.seospider.api.ApiSource;
import uk.co.mivotor.utils.utils.Progress;

class ApiStatus {
  enum SpiderState {ACTIVE, INACTIVE}
  private final ApiSource api;
  private final Window window;
  private final SpiderConfig config;
  private final ResultsManager results;
  private final ApiManager apiRequest;
  private final UIStateCoordinator uiCoordinator;
  /**
   * Starts INACTIVE and changes only through setState.
   */
  private SpiderState state = SpiderState.INACTIVE;
  private float progress;
  private int count;

  public ApiStatus(ApiSource apiSource, Window window, SpiderConfig config, ResultsManager results, ApiManager apiRequest, UIStateCoordinator uiCoordinator) {
    api = apiSource;
    this.window = window;
    this.config = config;
    this.results = results;
    this.apiRequest = apiRequest;
    this.uiCoordinator = uiCoordinator;
  }

  /**
   * Zeroes progress and count but leaves state unchanged.
   */
  public void reset() {
    progress = 0;
    count = 0;
  }

  public String getServiceName() {
    return api.getServiceName();
  }

  public String getIconPath() {
    return api.getIconPath();
  }

  public float getProgress() {
    return progress;
  }

  public void setProgress(Progress newProgress) {
    progress = newProgress.getProgressAsFloat();
  }

  public SpiderState getState() {
    return state;
  }

  public void setState(SpiderState state) {
    this.state = state;
  }

  public void incrementCount() {
    count++;
  }

  public int getCount() {
    return count;
  }

  public void display() {
    api.getDisplayer().display(window, config, results, apiRequest, uiCoordinator);
  }

  /**
   * Active means authorised, not running; isRunning reports whether the source is selected.
   */
  public boolean isActive() {
    return api.isAuthorized();
  }

  public boolean isRunning() {
    return api.isSelected();
  }
}
