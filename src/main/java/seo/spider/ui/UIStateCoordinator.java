/*
 * Tracks whether the crawl UI is idle, paused or active, plus the current SpiderActivity, and
 * passes every change to the registered TableActions. setActivity forwards the activity, pause and
 * reset switch the listeners to the tree view, finish switches them to the list view, and resume
 * refreshes them. setCrawlState hands the state to each listener's setSortOrder and keeps it so
 * refresh can replay it. canStartProperty mirrors canStart when setActivity or reset runs and is
 * forced to false by finish.
 */
package seo.spider.ui;

import java.util.LinkedList;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

import seo.spider.results.ResultsManager;

public class UIStateCoordinator {
    public enum State {
        IDLE, PAUSED, ACTIVE
    }

    private final ResultsManager results;
    /**
     * Set by setActivity, and cleared by finish and clearActivityChanged.
     */
    private boolean activityChanged;
    private State uiState = State.IDLE;
    private SpiderActivity activity = SpiderActivity.IDLE;
    private List<TableActions> listeners;
    /**
     * Null until the first setCrawlState call, and refresh does nothing while it stays null.
     */
    private ActivityState crawlState;
    private BooleanProperty canStartProperty = new SimpleBooleanProperty(false);

    public UIStateCoordinator(ResultsManager results) {
        this.results = results;
        activityChanged = false;
        listeners = new LinkedList<>();
        crawlState = null;
    }

    public void addListener(TableActions listener) {
        listeners.add(listener);
    }

    public boolean isActive() {
        return uiState == State.ACTIVE;
    }

    public boolean hasResults() {
        // Empty crawl data means there are no results, whatever the UI state is.
        return !results.getCrawlData().urlMap.isEmpty();
    }

    public void setCrawlState(ActivityState state) {
        for (TableActions action : listeners) {
            // Listeners are told before the field is stored, so refresh replays the value last
            // passed in, even if a listener threw on an earlier call.
            action.setSortOrder(state);
        }
        this.crawlState = state;
    }

    public void refresh() {
        if (crawlState != null) {
            setCrawlState(crawlState);
        }
    }

    public void setActivity(SpiderActivity newActivity) {
        uiState = State.ACTIVE;
        // The flag is true only when neither the old nor the new activity is LOADING_FROM_DISK.
        // For example, IDLE to LOADING_FROM_DISK gives false, and so does LOADING_FROM_DISK to any
        // other activity.
        activityChanged = (activity != SpiderActivity.LOADING_FROM_DISK && newActivity != SpiderActivity.LOADING_FROM_DISK);
        activity = newActivity;
        notifyActivity(activity);
        // uiState is already ACTIVE at this point, so canStart() is false and the property always
        // becomes false here.
        canStartProperty.set(canStart());
    }

    public void reset() {
        uiState = State.IDLE;
        activity = SpiderActivity.IDLE;
        notifyIdle();
        canStartProperty.set(canStart());
    }

    public void pause() {
        uiState = State.PAUSED;
        notifyIdle();
    }

    public void finish() {
        uiState = State.IDLE;
        activity = SpiderActivity.IDLE;
        activityChanged = false;
        for (TableActions action : listeners) {
            action.showList();
        }
        // Set to false directly instead of recomputing canStart.
        canStartProperty.set(false);
    }

    public void resume() {
        listeners.forEach(TableActions::refresh);
    }

    public void clearActivityChanged() {
        activityChanged = false;
    }

    public boolean isActivityChanged() {
        return activityChanged;
    }

    public boolean canStart() {
        // Both conditions must hold: there is crawl data, and the UI is IDLE rather than PAUSED or
        // ACTIVE.
        return !results.getCrawlData().urlMap.isEmpty() && uiState == State.IDLE;
    }

    public BooleanProperty canStartProperty() {
        return canStartProperty;
    }

    private void notifyActivity(SpiderActivity type) {
        for (TableActions action : listeners) {
            action.setActivity(type);
        }
    }

    private void notifyIdle() {
        for (TableActions action : listeners) {
            action.showTree();
        }
    }
}
