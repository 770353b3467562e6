/*
 * Assembles the sitemap export configuration dialog as a TabPane of six tabs, all built over the
 * same SiteMapConfig, so edits on any tab land in one object and need no copy or apply step. The
 * two factories pick the title and a Mode, which reaches the Pages and Images panels and adds
 * their PAGES-only controls. showDialog shows the tabs in a non-resizable InfoDialog. The static
 * helpers build the tooltipped checkboxes the panels use.
 */
package seo.spider.configwindows.sitemap;

import java.util.Optional;
import java.util.function.Consumer;

import javafx.scene.Node;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.stage.Window;

import seo.spider.sitemap.SiteMapConfig;

import uk.co.mivotor.utils.ui.javafx.dialogs.DialogHelpers;
import uk.co.mivotor.utils.ui.javafx.dialogs.InfoDialog;

public class SiteMapConfigDialog {
    /**
     * Built once in the constructor, so repeated showDialog calls show the same tabs with their
     * current control state.
     */
    private TabPane tabPane;
    private final String title;

    public static SiteMapConfigDialog createSitemapDialog(final SiteMapConfig siteMapConfig) {
        return new SiteMapConfigDialog(SiteMapConfigDialog.Mode.PAGES, "Sitemap Export Configuration", siteMapConfig);
    }

    public static SiteMapConfigDialog createImagesDialog(final SiteMapConfig siteMapConfig) {
        return new SiteMapConfigDialog(SiteMapConfigDialog.Mode.IMAGES, "Images Sitemap Export Configuration", siteMapConfig);
    }

    private SiteMapConfigDialog(
            final SiteMapConfigDialog.Mode mode,
            final String title,
            final SiteMapConfig siteMapConfig) {
        this.title = title;

        tabPane = new TabPane();
        // Tabs cannot be closed, so all six sections stay reachable.
        tabPane.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
        tabPane.getTabs().add(new Tab("Pages", PagesPanel.create(siteMapConfig, mode)));
        tabPane.getTabs().add(new Tab("Last Modified", LastModifiedPanel.create(siteMapConfig)));
        tabPane.getTabs().add(new Tab("Priority", PriorityPanel.create(siteMapConfig)));
        tabPane.getTabs().add(new Tab("Change Frequency", ChangeFrequencyPanel.create(siteMapConfig)));
        tabPane.getTabs().add(new Tab("Images", ImagesPanel.create(siteMapConfig, mode)));
        tabPane.getTabs().add(new Tab("Hreflang", HreflangPanel.create(siteMapConfig)));
        tabPane.setPrefWidth(550);
    }

    /**
     * PAGES adds the Include Images and PDFs checkboxes; IMAGES leaves them out.
     */
    public enum Mode {PAGES, IMAGES}

    public Optional<ButtonType> showDialog(final Window parent, final ButtonType... buttons) {
        // The panels write to the config as controls change, so edits are already in the config
        // whichever button closes the dialog.
        return InfoDialog.showAndWait(parent, title, getContent(), DialogHelpers.Resizable.FALSE, buttons);
    }

    public static CheckBox createCheckBox(final String label, final boolean selected, final String helpText, final Consumer<Boolean> onAction) {
        CheckBox checkBox = new CheckBox(label);
        checkBox.setSelected(selected);
        checkBox.setTooltip(new Tooltip(helpText));
        // The handler receives the state after the click, e.g. true when the box has just been
        // ticked.
        checkBox.setOnAction(event -> onAction.accept(checkBox.isSelected()));
        return checkBox;
    }

    public static CheckBox createCheckBoxInPane(
            final String label,
            final boolean selected,
            final String helpText,
            final Pane pane,
            final Consumer<Boolean> onAction) {
        CheckBox checkBox = createCheckBox(label, selected, helpText, onAction);
        // The checkbox is wrapped in its own HBox, and that box becomes the pane's child; the
        // checkbox itself is returned so callers can still reach it.
        HBox hbox = new HBox();
        hbox.getChildren().add(checkBox);
        addToPane(pane, hbox);
        return checkBox;
    }

    public static void addToPane(final Pane pane, final Node node) {
        pane.getChildren().add(node);
    }

    private Node getContent() {
        return tabPane;
    }
}
