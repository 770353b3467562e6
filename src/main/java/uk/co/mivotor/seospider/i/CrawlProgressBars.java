/*
 * Shows a fixed 240 by 30 strip of up to three labelled progress bars: crawl, API and analysis.
 * The crawl bar is always shown, while the API and analysis bars start hidden. Callers set each
 * bar's fraction through its own setter. Each visibility setter rebuilds the strip, so only
 * visible bars take part in the layout, always in crawl, API, analysis order.
 */
package uk.co.mivotor.seospider.i;

import javafx.scene.Node;
import javafx.scene.control.ProgressBar;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

import uk.co.mivotor.utils.ui.javafx.util.ProgressBarUtils;

public class CrawlProgressBars {

    /**
     * The 1.0 is the spacing between bars; whatever is left of the fixed width is shared among the
     * bars present.
     */
    private final HBox container = new HBox(1.0);

    /**
     * These initializers run before the constructor body, so all three bars exist when it sets
     * ids, visibility and the first layout.
     */
    private final ProgressBar crawlBar = createProgressBar();
    private final ProgressBar analysisBar = createProgressBar();
    private final ProgressBar apiBar = createProgressBar();

    public CrawlProgressBars() {
        analysisBar.setId("crawl_analysis_progress");

        // Min, pref and max are equal in both directions, so the strip keeps the same size as bars
        // are added or removed.
        container.setMinHeight(30);
        container.setPrefHeight(30);
        container.setMaxHeight(30);
        container.setMinWidth(240);
        container.setPrefWidth(240);
        container.setMaxWidth(240);

        // Hidden before the first rebuildBars call, so a new instance shows only the crawl bar.
        analysisBar.setVisible(false);
        apiBar.setVisible(false);
        rebuildBars();
    }

    public Node getNode() {
        return container;
    }

    /**
     * Visibility is left as it is; only the fractions go back to zero.
     */
    public void resetProgress() {
        crawlBar.setProgress(0);
        analysisBar.setProgress(0);
        apiBar.setProgress(0);
    }

    public void setCrawlProgress(double progress) {
        crawlBar.setProgress(progress);
    }

    public double getCrawlProgress() {
        return crawlBar.getProgress();
    }

    public void setAnalysisProgress(double progress) {
        analysisBar.setProgress(progress);
    }

    public double getAnalysisProgress() {
        return analysisBar.getProgress();
    }

    public void setApiProgress(double progress) {
        apiBar.setProgress(progress);
    }

    /**
     * Changing visibility alone would leave a hidden bar's slot in the HBox, because JavaFX still
     * lays out invisible managed nodes, so the children are rebuilt.
     */
    public void setAnalysisVisible(boolean show) {
        analysisBar.setVisible(show);
        rebuildBars();
    }

    public void setApiVisible(boolean show) {
        apiBar.setVisible(show);
        rebuildBars();
    }

    // only visible bars are added, each sharing the width equally
    private void rebuildBars() {
        // Clearing first stops repeated rebuilds from stacking duplicates; each visible bar is
        // wrapped again by addProgressText.
        container.getChildren().clear();
        container.getChildren().add(ProgressBarUtils.addProgressText(crawlBar, "Crawl"));
        if (apiBar.isVisible()) {
            container.getChildren().add(ProgressBarUtils.addProgressText(apiBar, "API"));
        }
        if (analysisBar.isVisible()) {
            container.getChildren().add(ProgressBarUtils.addProgressText(analysisBar, "Analysis"));
        }
        container.getChildren().forEach(child -> HBox.setHgrow(child, Priority.ALWAYS));
    }

    private ProgressBar createProgressBar() {
        ProgressBar bar = new ProgressBar();
        bar.setPrefHeight(30);
        // An unbounded max width lets the bar stretch past its preferred width into the space the
        // HBox grows it to.
        bar.setMaxWidth(Double.MAX_VALUE);
        return bar;
    }
}
