package seo.spider.ui;

import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;

import seo.spider.spider.SpiderPerformance;
import seo.spider.spider.SpiderProgress;

import uk.co.mivotor.utils.utils.NumberFormat;

/**
 * Displays status label for spider state.
 */
public final class StatusBar {

    private final Label statusLabel;
    private final Label performanceLabel;
    private final Label progressLabel;
    private final GridPane grid;

    /**
     * Create empty status bar
     */
    public StatusBar() {
        grid = new GridPane();

        statusLabel = new Label("");
        statusLabel.setId("status_bar_status_label");

        performanceLabel = new Label("");

        progressLabel = new Label("");
        progressLabel.setId("status_bar_progress_label");

        grid.setPadding(new Insets(0, 5, 0, 5));
        grid.add(statusLabel, 0, 0);
        grid.add(performanceLabel, 1, 0);
        grid.add(progressLabel, 2, 0);
        // The percent widths 33, 34 and 33 add up to 100, so the three columns share the full bar.
        // Status sits on the left, performance in the centre and progress on the right.
        grid.getColumnConstraints().add(createColumnConstraints(33, HPos.LEFT));
        grid.getColumnConstraints().add(createColumnConstraints(34, HPos.CENTER));
        grid.getColumnConstraints().add(createColumnConstraints(33, HPos.RIGHT));

        // Start in the idle state so the status label is never blank.
        showIdle();
    }

    public Node getNode() {
        return grid;
    }

    /** Show that the spider is idle */
    public void showIdle() {
        setStatusText("Idle");
    }

    /** Show that the spider is paused */
    public void showPaused() {
        setStatusText("Paused");
    }

    /** Show that the spider is active */
    public void showActive() {
        setStatusText("Active");
    }

    /** Show that the spider is restoring state from file */
    public void showRestoring() {
        setStatusText("Restoring state from file");
    }

    /** Show that the spider is storing state to file */
    public void showStoring() {
        setStatusText("Storing state to file");
    }

    /** Display text */
    private void setStatusText(String text) {
        // Every status shares this prefix. For example, showPaused displays "Spider: Paused".
        statusLabel.setText("Spider: " + text);
    }

    /** Clear the performance and progress text */
    public void clearPerformance() {
        // Only the performance and progress labels are cleared. The spider status label keeps its
        // text.
        performanceLabel.setText("");
        progressLabel.setText("");
    }

    /**
     * Display current crawler performance using status bar.
     */
    public void showPerformance(SpiderPerformance performance) {
        String average = NumberFormat.USER_TWO_DEC.format(performance.getAverageUrlsPerSecond());
        String current = NumberFormat.USER_TWO_DEC.format(performance.getCurrentUrlsPerSecond());
        String uri = "URI" + "/s.";

        // The text has the form "Average: <avg> URI/s. Current: <cur> URI/s." with both rates
        // formatted to two decimals.
        String text = "Average: " + average + " " + uri + " Current: " + current + " " + uri;
        performanceLabel.setText(text);
    }

    /**
     * Display current crawl progress using status bar.
     */
    public void showProgress(SpiderProgress progress) {
        // The text has the form "Completed <done> of <total> (<pct>%) <n> remaining". The
        // remaining count is the active-and-waiting figure, not total minus completed.
        StringBuilder sb = new StringBuilder();
        sb.append("Completed ");
        sb.append(NumberFormat.USER.format(progress.getCompleted()));
        sb.append(" of ");
        sb.append(NumberFormat.USER.format(progress.getTotal()));
        sb.append(" (");
        sb.append(NumberFormat.USER.format(progress.getPercentComplete()));
        sb.append("%) ");
        sb.append(NumberFormat.USER.format(progress.getActiveAndWaiting()));
        sb.append(" remaining");
        progressLabel.setText(sb.toString());
    }

    /**
     * Create column constraints with a percentage width and an alignment
     * 
     * @param percent
     * @param align
     * @return column constraints with fixed width of percent % and alignment 'align'
     */
    private ColumnConstraints createColumnConstraints(double percent, HPos align) {
        // In JavaFX a positive percent width overrides the column's other width constraints.
        ColumnConstraints c = new ColumnConstraints();
        c.setPercentWidth(percent);
        c.setHalignment(align);
        return c;
    }
}
