/*
 * Builds the Change Frequency tab: a checkbox for the <changefreq> tag, a mode drop-down, and a
 * six-row grid that maps crawl depths 0 to 5 to a frequency. Every control writes straight into
 * the shared SiteMapConfig when it changes, so nothing waits for a later apply step. While the
 * controls are built they are sorted into two lists, and updateEnabledState then disables those
 * lists from the include flag and the selected mode. All controls must exist before
 * updateEnabledState first runs, and buildPane keeps that order.
 */
package seo.spider.configwindows.sitemap;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import seo.spider.sitemap.SiteMapConfig;
import seo.spider.sitemap.SiteMapConfig.ChangeFrequencyMode;
import seo.spider.sitemap.SiteMapConstants.ChangeFrequency;

import uk.co.mivotor.utils.ui.components.DropDown;
import uk.co.mivotor.utils.utils.Translatable;

class ChangeFrequencyPanel {
    private final SiteMapConfig config;
    /**
     * Controls gated by the include flag alone; only the mode drop-down is ever added here.
     */
    private final List<Node> enabledNodes;
    /**
     * Labels and drop-downs of the depth grid, enabled only while the tag is included and the mode
     * is CRAWL_DEPTH.
     */
    private final List<Node> depthNodes;
    /**
     * Keyed by crawl depth, so saveFrequencies can write every row back to the config under the
     * matching key in one pass.
     */
    private final Map<Integer, DropDown<ChangeFrequency>> frequencyDropDowns;
    private final DropDown<ChangeFrequencyMode> modeDropDown;

    private ChangeFrequencyPanel(final SiteMapConfig config) {
        this.config = config;
        this.enabledNodes = new LinkedList<>();
        this.depthNodes = new LinkedList<>();
        this.frequencyDropDowns = new HashMap<>();
        // Built in the constructor rather than in addModeControls because updateEnabledState reads
        // its selection.
        this.modeDropDown = new DropDown<>(Arrays.asList(ChangeFrequencyMode.values()), Translatable::getLocalizedName);
    }

    /**
     * Each call builds a new panel bound to the given config, and the instance lives on only
     * through the listeners its controls hold.
     */
    public static Pane create(final SiteMapConfig config) {
        return new ChangeFrequencyPanel(config).buildPane();
    }

    private Pane buildPane() {
        final VBox pane = new VBox(10);
        pane.setPadding(new Insets(10, 0, 0, 0));
        addIncludeCheckBox(pane);
        // Runs after every control exists, so the first state matches the loaded config; with the
        // include flag off, the mode drop-down and all twelve grid nodes start disabled.
        updateEnabledState();
        return pane;
    }

    /**
     * Adds the checkbox and then the mode controls and grid beneath it, which fixes the order of
     * the VBox children.
     */
    private void addIncludeCheckBox(final VBox vbox) {
        SiteMapConfigDialog.createCheckBoxInPane(
                "Include <changefreq> tag",
                config.isIncludeChangeFrequency(),
                "Will include the <changefreq> tag in the sitemap file if selected",
                vbox,
                aBoolean -> {
                    config.setIncludeChangeFrequency(aBoolean);
                    // Both lists depend on the include flag, so both are re-evaluated.
                    updateEnabledState();
                });
        addModeControls(vbox);
        addDepthGrid(vbox);
    }

    private void addModeControls(final VBox pane) {
        // The stored mode is selected before the handler is attached.
        modeDropDown.setSelectedItem(config.getChangeFrequencyMode());
        modeDropDown.setTooltip("Either specify Change Frequency manually based on crawl depth, or have it derived based on urls Last-Modified header");
        modeDropDown.setOnAction(actionEvent -> {
            config.setChangeFrequencyMode(modeDropDown.getSelectedItem());
            updateEnabledState();
        });
        SiteMapConfigDialog.addToPane(pane, modeDropDown.getNode());
        this.enabledNodes.add(modeDropDown.getNode());
    }

    /**
     * Only the last row gets a suffix; i = 5 gives "Crawl Depth 5+".
     */
    private Label createCrawlDepthLabel(final int i) {
        final Label label = new Label("Crawl Depth " + i);

        if (i == 5) {
            label.setText(label.getText() + "+");
        }

        depthNodes.add(label);
        return label;
    }

    private DropDown<ChangeFrequency> createFrequencyDropDown(final int i) {
        // A depth with no entry in the map yields null here, and that null is passed to
        // setSelectedItem.
        final ChangeFrequency changeFrequency = config.getCrawlDepthToChangeFrequency().get(i);
        final DropDown<ChangeFrequency> dropDown =
                new DropDown<>(Arrays.asList(ChangeFrequency.values()), Translatable::getLocalizedName);
        dropDown.setSelectedItem(changeFrequency);
        // A change on any row rewrites all six depths, not only the row that changed.
        dropDown.setOnAction((frequency) -> saveFrequencies());
        frequencyDropDowns.put(i, dropDown);
        depthNodes.add(dropDown.getNode());
        return dropDown;
    }

    private void addDepthGrid(final VBox vbox) {
        final GridPane pane = new GridPane();
        pane.setAlignment(Pos.CENTER_LEFT);
        pane.setHgap(10);
        pane.setVgap(10);

        // Runs for i = 0 to 5 inclusive, six rows, and the grid row index equals the depth used as
        // map key.
        for (int i = 0; i <= 5; i++) {
            final Label label = createCrawlDepthLabel(i);
            final DropDown<ChangeFrequency> dropDown = createFrequencyDropDown(i);
            pane.addRow(i, label, dropDown.getNode());
        }

        SiteMapConfigDialog.addToPane(vbox, pane);
    }

    private void updateEnabledState() {

        for (final Node enabledNode : enabledNodes) {
            enabledNode.setDisable(!config.isIncludeChangeFrequency());
        }

        // The grid needs both conditions; for example, with the include flag on and another mode
        // selected, the grid is disabled while the mode drop-down stays enabled.
        final boolean depthFrequencyMode =
                modeDropDown.getSelectedItem() == ChangeFrequencyMode.CRAWL_DEPTH
                        && config.isIncludeChangeFrequency();

        for (final Node node : depthNodes) {
            node.setDisable(!depthFrequencyMode);
        }
    }

    /**
     * Unchanged rows also write back their current selection, so each depth key is overwritten
     * with whatever its drop-down shows.
     */
    private void saveFrequencies() {
        for (final Map.Entry<Integer, DropDown<ChangeFrequency>> entry : frequencyDropDowns.entrySet()) {
            final Integer crawlDepth = entry.getKey();
            final ChangeFrequency frequency = entry.getValue().getSelectedItem();
            config.getCrawlDepthToChangeFrequency().put(crawlDepth, frequency);
        }
    }
}
