/*
 * Builds the Priority tab: an include checkbox above a grid with one spinner per crawl depth from
 * 0 to 5. Each spinner gets its own CrawlDepthListener, so values reach the config's
 * depth-to-priority map as they change. The labels and spinners are collected in nodes and are
 * enabled only while the priority flag is on.
 */
package seo.spider.configwindows.sitemap;

import java.util.LinkedList;
import java.util.List;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.sitemap.SiteMapConfig;

class PriorityPanel {
    private static final Logger LOG = LogManager.getLogger(PriorityPanel.class.getName());
    private final SiteMapConfig config;
    /**
     * Labels and spinners of the grid, twelve in all.
     */
    private final List<Node> nodes;

    private PriorityPanel(final SiteMapConfig config) {
        this.config = config;
        this.nodes = new LinkedList<>();
    }

    public static Pane create(final SiteMapConfig config) {
        return new PriorityPanel(config).buildPane();
    }

    /**
     * Inverts the stored flag on each call instead of taking the checkbox value; the checkbox
     * handler ignores its argument and calls this.
     */
    public void onPriorityToggled() {
        LOG.debug("Include priority checkbox fired");
        config.setIncludePriority(!config.isIncludePriority());
        updateEnabledState();
    }

    private Pane buildPane() {
        VBox pane = new VBox(10);
        pane.setPadding(new Insets(10, 0, 0, 0));
        addControls(pane);
        // Runs after addControls so nodes is filled and the grid starts in the state set by the
        // loaded flag.
        updateEnabledState();
        return pane;
    }

    @SuppressWarnings("Duplicates")
    private void addControls(final VBox vbox) {
        SiteMapConfigDialog.createCheckBoxInPane(
                "Include <priority> tag",
                config.isIncludePriority(),
                "Will include the <priority> tag in the sitemap file if selected",
                vbox,
                aBoolean -> onPriorityToggled());

        GridPane pane = new GridPane();
        pane.setAlignment(Pos.CENTER_LEFT);

        pane.setHgap(10);
        pane.setVgap(10);

        // One row per crawl depth from 0 to 5.
        // Depth 5 also covers every deeper page.
        for (int i = 0; i <= 5; i++) {
            Label label = new Label("Crawl Depth " + i);
            if (i == 5) {
                label.setText(label.getText() + "+");
            }

            // Range 0.1 to 1.0 with step 0.1, starting at the stored priority; the map needs an
            // entry for every depth from 0 to 5, because a missing one yields null and fails
            // unboxing here.
            Spinner<Double> mPrioritySpinner = new Spinner<>(0.1, 1.0, this.config.getCrawlDepthToPriority().get(i), 0.1);
            mPrioritySpinner.valueProperty().addListener(new CrawlDepthListener(this.config, i));

            this.nodes.add(mPrioritySpinner);
            this.nodes.add(label);

            // Label in column 0 and spinner in column 1, with the row index equal to the depth.
            pane.add(label, 0, i);
            pane.add(mPrioritySpinner, 1, i);
        }

        SiteMapConfigDialog.addToPane(vbox, pane);
    }

    private void updateEnabledState() {
        for (final Node node : nodes) {
            node.setDisable(!config.isIncludePriority());
        }
    }
}
