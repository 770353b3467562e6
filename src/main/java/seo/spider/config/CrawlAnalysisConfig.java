package seo.spider.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import seo.spider.ui.AutoAnalyseListener;
import uk.co.mivotor.seospider.analysis.CrawlAnalysisTask;

/**
 * Which crawl analysis tasks run, and whether the analysis runs by itself when a crawl finishes.
 * Tasks are enabled unless switched off.
 */
public class CrawlAnalysisConfig implements Serializable {

    /**
     * Kept fixed so saved configs stay readable.
     */
    private static final long serialVersionUID = 1L;

    private boolean mAutoAnalyse = true;
    /**
     * Tasks are recorded by key only when disabled, so a task without a saved key counts as
     * enabled. Changing a task's key enables it again.
     */
    private final Set<String> mDisabledTasks = new HashSet<>();
    /**
     * Transient: listeners are not written with the config.
     */
    private transient List<AutoAnalyseListener> listeners;

    public boolean isAutoAnalyse() {
        return mAutoAnalyse;
    }

    /**
     * Tells the listeners the new setting.
     */
    public void setAutoAnalyse(boolean autoAnalyse) {
        mAutoAnalyse = autoAnalyse;
        getListeners().forEach(listener -> listener.setPaused(autoAnalyse));
    }

    /**
     * Compared by the task key, not by the task object.
     */
    public boolean isTaskEnabled(CrawlAnalysisTask task) {
        return !mDisabledTasks.contains(task.getTaskKey());
    }

    /**
     * Repeating a call with the same value changes nothing.
     */
    public void setTaskEnabled(CrawlAnalysisTask task, boolean enabled) {
        if (enabled) {
            mDisabledTasks.remove(task.getTaskKey());
        } else {
            mDisabledTasks.add(task.getTaskKey());
        }
    }

    public void addListener(AutoAnalyseListener listener) {
        getListeners().add(listener);
    }

    private List<AutoAnalyseListener> getListeners() {
        // Listeners are not saved with the config, so a config read from a file starts without
        // any.
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        return listeners;
    }

    @Override
    public String toString() {
        return "CrawlAnalysisConfig [mAutoAnalyse=" + mAutoAnalyse + ", mDisabledTasks=" + mDisabledTasks + "]";
    }
}
