/*
 * Builds the Last Modified tab: an include checkbox, a mode drop-down and a custom-date text field
 * stacked in a VBox. Each handler stores its change in the shared SiteMapConfig and calls
 * updateEnabledState. That method enables the drop-down with the include flag, and the text field
 * only when the flag is on and the mode is CUSTOM_DATE. The text field must exist before the first
 * updateEnabledState call, and addControls creates it first.
 */
package seo.spider.configwindows.sitemap;

import java.util.Arrays;

import javafx.beans.Observable;
import javafx.geometry.Insets;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.sitemap.SiteMapConfig;
import seo.spider.sitemap.SiteMapConfig.LastModMode;

import uk.co.mivotor.utils.ui.components.DropDown;
import uk.co.mivotor.utils.utils.Translatable;

class LastModifiedPanel {
    private static final Logger LOG = LogManager.getLogger(LastModifiedPanel.class.getName());
    private final SiteMapConfig config;
    private final DropDown<LastModMode> modeDropDown;
    /**
     * Assigned in addControls; updateEnabledState reads it, so it must not run before then.
     */
    private TextField lastModTextField;

    private LastModifiedPanel(final SiteMapConfig config) {
        this.config = config;
        this.modeDropDown = new DropDown<>(Arrays.asList(LastModMode.values()), Translatable::getLocalizedName);
    }

    public static Pane create(final SiteMapConfig config) {
        return new LastModifiedPanel(config).buildPane();
    }

    private Pane buildPane() {
        VBox pane = new VBox(10);
        pane.setPadding(new Insets(10, 0, 0, 0));
        addControls(pane);
        return pane;
    }

    private void addControls(final VBox pane) {
        SiteMapConfigDialog.createCheckBoxInPane(
                "Include <lastmod> tag",
                this.config.isIncludeLastMod(),
                "Will include the <lastmod> tag in the sitemap file if selected",
                pane,
                aBoolean -> {
                    this.config.setIncludeLastMod(aBoolean);
                    updateEnabledState();
                });

        this.modeDropDown.setSelectedItem(this.config.getLastModMode());
        // The handler receives the chosen mode and stores it as it is before re-evaluating the
        // controls.
        this.modeDropDown.setOnAction(lastModMode -> {
            this.config.setLastModMode(lastModMode);
            updateEnabledState();
        });
        SiteMapConfigDialog.addToPane(pane, this.modeDropDown.getNode());

        // Starts with the stored custom date text; each edit replaces the whole string in the
        // config, and no parsing or checking happens here.
        this.lastModTextField = new TextField(this.config.getLastModeCustomDate());
        this.lastModTextField.textProperty().addListener((Observable observable) -> onDateChanged(observable));
        this.lastModTextField.setTooltip(new Tooltip("Enter date/time to be used as <lastmod> value"));
        // Called only after the text field exists, because it reads that field.
        updateEnabledState();
        SiteMapConfigDialog.addToPane(pane, this.lastModTextField);
    }

    private void updateEnabledState() {
        this.modeDropDown.getNode().setDisable(!this.config.isIncludeLastMod());

        // With the include flag on and any mode other than CUSTOM_DATE, only the text field is
        // disabled.
        final boolean disableLastModCustomDate =
                !this.config.isIncludeLastMod()
                        || this.config.getLastModMode() != LastModMode.CUSTOM_DATE;

        this.lastModTextField.setDisable(disableLastModCustomDate);
    }

    private void onDateChanged(final Observable observable) {
        LOG.debug(observable);
        this.config.setLastModeCustomDate(this.lastModTextField.getText());
    }
}
