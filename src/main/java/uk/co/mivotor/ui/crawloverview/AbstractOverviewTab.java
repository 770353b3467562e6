/*
 * Base for overview tabs that ties a JavaFX Tab to refreshContent and tracks whether an activity
 * has been set since the tree was last shown. Selecting the tab always refreshes;
 * refreshIfSelected refreshes only when the tab is selected and that flag is set; showTree clears
 * it. bindTab must run before refreshIfSelected, because tab is null until then.
 */
package uk.co.mivotor.ui.crawloverview;

import javafx.beans.value.ChangeListener;
import javafx.scene.control.Tab;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.results.ResultsManager;
import seo.spider.ui.ActivityState;
import seo.spider.ui.SpiderActivity;
import seo.spider.ui.TableActions;

abstract class AbstractOverviewTab implements TableActions {
  private static final Logger log = LogManager.getLogger(AbstractOverviewTab.class);

  protected Tab tab;
  protected final ResultsManager results;
  /**
   * Set by setActivity, cleared by showTree.
   */
  private boolean activated = false;

  protected AbstractOverviewTab(ResultsManager results) {
    this.results = results;
  }

  protected void bindTab(final Tab tab) {
    this.tab = tab;
    this.tab.selectedProperty()
        .addListener(
            (ChangeListener<Boolean>)
                (observable, oldValue, newValue) -> {
                  // Only the change to selected triggers a refresh; deselection is ignored.
                  if (newValue) {
                    log.info("User selected tab " + this.tab.getText());
                    refreshContent();
                  }
                });
  }

  final void refreshIfSelected() {
    // refresh only while the tab is selected and an activity has been set since the tree was last shown
    if (tab.isSelected() && activated) {
      refreshContent();
    }
  }

  protected abstract void refreshContent();

  @Override
  public void setActivity(SpiderActivity newActivity) {
    activated = true;
  }

  @Override
  public void setSortOrder(ActivityState activityState) {
    // not required
  }

  @Override
  public void showTree() {
    // Cleared before refreshing, so later refreshIfSelected calls wait for the next setActivity.
    activated = false;
    refreshContent();
  }

  @Override
  public void showList() {
    refreshContent();
  }

  @Override
  public void refresh() {
    refreshContent();
  }
}
