/*
 * Builds the Images tab as a grid whose rows depend on the dialog mode: PAGES mode adds an Include
 * Images checkbox first, then come noindex images, a relevant-images row with an inlink limit, and
 * a CDN regex area. Each control writes to the shared SiteMapConfig as it changes. Dependent
 * controls are collected in nodes and switched by updateEnabledState from the include-images and
 * relevant-images flags. addInlinksRow must assign the spinner field before updateEnabledState
 * first runs, which is why buildPane calls it last.
 */
package seo.spider.configwindows.sitemap;

import java.util.LinkedList;
import java.util.List;

import javafx.beans.Observable;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextArea;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import seo.spider.configwindows.RegexListUtil;
import seo.spider.sitemap.SiteMapConfig;

import uk.co.mivotor.utils.ui.javafx.util.SpinnerUtils;

class ImagesPanel {
    private final SiteMapConfig config;
    private final SiteMapConfigDialog.Mode mode;
    /**
     * Controls disabled whenever the include-images flag is off; the Include Images checkbox is
     * never added, so it stays usable.
     */
    private final List<Node> nodes;
    /**
     * Assigned in addInlinksRow and dereferenced in updateEnabledState, so that method needs the
     * row built first.
     */
    private Spinner<Integer> maxInlinksSpinner;
    private TextArea cdnTextArea;

    private ImagesPanel(
            final SiteMapConfig config,
            final SiteMapConfigDialog.Mode mode) {
        this.config = config;
        this.mode = mode;
        this.nodes = new LinkedList<>();
    }

    public static Pane create(
            final SiteMapConfig config,
            final SiteMapConfigDialog.Mode mode) {
        return new ImagesPanel(config, mode).buildPane();
    }

    private Pane buildPane() {
        // A running counter packs the rows upward when the PAGES-only row is skipped; in IMAGES
        // mode noindex lands on row 0, inlinks on 1 and the CDN box on 2.
        int rowIndex = 0;
        GridPane pane = new GridPane();
        pane.setPadding(new Insets(10, 0, 0, 0));

        pane.setHgap(10);
        pane.setVgap(10);
        pane.setAlignment(Pos.CENTER_LEFT);

        // The include-images toggle appears only in PAGES mode; in IMAGES mode the stored flag
        // cannot be changed from this tab but still gates the controls.
        if (this.mode == SiteMapConfigDialog.Mode.PAGES) {
            final CheckBox includeImagesCheckbox =
                    SiteMapConfigDialog.createCheckBox("Include Images", this.config.isIncludeImages(), "Will include <image:image> elements for urls with images.",
                            aBoolean -> {
                                this.config.setIncludeImages(aBoolean);
                                updateEnabledState();
                            });
            pane.addRow(rowIndex++, includeImagesCheckbox);
        }

        final CheckBox includeNoindexImagesCheckbox =
                SiteMapConfigDialog.createCheckBox("Include Noindex Images", this.config.isIncludeNoindexImages(), "Will include images marked as Noindex",
                        aBoolean -> {
                            this.config.setIncludeNoindexImages(aBoolean);
                            updateEnabledState();
                        });
        pane.addRow(rowIndex++, includeNoindexImagesCheckbox);
        nodes.add(includeNoindexImagesCheckbox);

        addInlinksRow(pane, rowIndex++);
        // Last row, so rowIndex is not advanced again.
        addCdnRow(pane, rowIndex);

        updateEnabledState();
        return new VBox(pane);
    }

    private void updateEnabledState() {
        for (final Node node : nodes) {
            node.setDisable(!this.config.isIncludeImages());
        }

        // The spinner is also in nodes, so this must come after the loop to override it; with
        // images on and relevant-only off, the checkbox stays enabled and the spinner is disabled.
        final boolean relevantImagesEnabled =
                this.config.isIncludeImages() && this.config.isIncludeOnlyRelevantImages();
        this.maxInlinksSpinner.setDisable(!relevantImagesEnabled);
    }

    private void addInlinksRow(
            final GridPane pane,
            final int rowIndex) {
        final CheckBox includeOnlyRelevantImagesCheckbox = SiteMapConfigDialog.createCheckBox("Include only relevant Images with up to", this.config.isIncludeOnlyRelevantImages(),
                "Images linked to more than 'X' times via src attribute in image elements will not be included. See IMG Inlinks on the Images tab to see totals.",
                aBoolean -> {
                    this.config.setIncludeOnlyRelevantImages(aBoolean);
                    updateEnabledState();
                });

        // Integer range 0 to 1000000 with step 1, starting at the stored inlink limit.
        this.maxInlinksSpinner = new Spinner<>(0, 1000000, this.config.getRelevantImagesInlinks(), 1);
        SpinnerUtils.makeIntegerEditable(maxInlinksSpinner);
        // An invalidation listener copies the value on every change, so the config always holds
        // the spinner's current value.
        this.maxInlinksSpinner.valueProperty().addListener((Observable observable) ->
                this.config.setRelevantImagesInlinks(this.maxInlinksSpinner.getValue()));

        this.maxInlinksSpinner.setTooltip(new Tooltip("Images linked to more than 'X' times via src attribute in image elements will not be included. See IMG Inlinks on the Images tab to see totals."));

        final Label inlinksLabel = new Label("inlinks");
        inlinksLabel.setTooltip(new Tooltip("Images linked to more than 'X' times via src attribute in image elements will not be included. See IMG Inlinks on the Images tab to see totals."));

        pane.addRow(rowIndex, includeOnlyRelevantImagesCheckbox, this.maxInlinksSpinner, inlinksLabel);
        nodes.add(includeOnlyRelevantImagesCheckbox);
        nodes.add(this.maxInlinksSpinner);
        nodes.add(inlinksLabel);
    }

    private void addCdnRow(
            final GridPane pane,
            final int rowIndex) {
        final Label cdnLabel = new Label("Regex list of CDNs hosting images to be included");
        cdnLabel.setTooltip(new Tooltip("By default only internal images are included in the sitemap. Images on CDNs, that appear in the External tab, can be included by listing them here"));
        // The stored regex list is joined into one text; on each edit the text is split again and
        // the whole list in the config is replaced.
        this.cdnTextArea = new TextArea(RegexListUtil.join(this.config.getImageCDNRegexes()));
        this.cdnTextArea.textProperty().addListener((Observable observable) ->
                this.config.setImageCDNRegexes(RegexListUtil.split(this.cdnTextArea.getText())));
        this.cdnTextArea.setTooltip(new Tooltip("By default only internal images are included in the sitemap. Images on CDNs, that appear in the External tab, can be included by listing them here"));
        // Maximum and preferred size are both 400 by 70, so the area keeps that size inside the
        // grid.
        this.cdnTextArea.setMaxSize(400, 70);
        this.cdnTextArea.setPrefSize(400, 70);
        nodes.add(cdnLabel);
        nodes.add(this.cdnTextArea);

        final VBox cdnBox = new VBox(2);
        cdnBox.getChildren().add(cdnLabel);
        cdnBox.getChildren().add(this.cdnTextArea);
        // Spans three columns from column 0, under the checkbox, spinner and label of the row
        // above.
        pane.add(cdnBox, 0, rowIndex, 3, 1);
    }
}
