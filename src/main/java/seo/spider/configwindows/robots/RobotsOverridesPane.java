/*
 * Manages the list of sites with custom robots.txt overrides and keeps a separate details editor
 * in step with the selected site. refreshOverrides rebuilds the list from the config, and each
 * row's checkbox writes the enabled flag back to the matching override. Add, edit and remove
 * prompt for or parse URLs, change the config, and ask the owning dialog to refresh, which is how
 * the list gets rebuilt. The selected index is kept in a static field so a refresh can restore the
 * selection. setDetailsEditor must be called before any selection change, because the selection
 * listener drives that editor.
 */
package seo.spider.configwindows.robots;

import static uk.co.mivotor.utils.ui.ColorUtils.colorToCssString;
import static uk.co.mivotor.utils.ui.components.ComponentFactory.checkboxCell;

import java.net.URL;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javafx.collections.ListChangeListener;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.ui.TitleProvider;

import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.ui.components.Selectable;
import uk.co.mivotor.utils.ui.components.TwoLineCheckboxListCell.ClickBehaviour;
import uk.co.mivotor.utils.ui.javafx.dialogs.InputDialog;
import uk.co.mivotor.utils.ui.javafx.util.StyleUtils;
import uk.co.mivotor.utils.urlutil.URLUtil;

class RobotsOverridesPane {

    private static final Logger LOGGER = LogManager.getLogger(RobotsOverridesPane.class);

    /**
     * Static, so the last selected row is shared by every instance and survives the dialog being
     * reopened.
     */
    private static int selectedIndex;

    private final SpiderConfig config;
    private final CustomRobotsDialog owner;
    private final Window window;
    private final ListView<Selectable<String>> overridesView;
    private final TitleProvider uiCoordinator;
    /**
     * Set later through setDetailsEditor; selection handlers use it without a null check.
     */
    private RobotsEditor detailsEditor;


    RobotsOverridesPane(CustomRobotsDialog owner, Window window, SpiderConfig config, TitleProvider uiCoordinator) {
        this.owner = owner;
        this.window = window;
        this.config = config;
        this.uiCoordinator = uiCoordinator;
        overridesView = createListView();
    }

    void setDetailsEditor(RobotsEditor detailsEditor) {
        this.detailsEditor = detailsEditor;
    }

    Pane getContent() {
        return buildLayout();
    }

    String getSelectedUrl() {
        // Callers check isSelectionEmpty first; with no selection getSelectedItem returns null.
        return overridesView.getSelectionModel().getSelectedItem().get();
    }

    boolean isSelectionEmpty() {
        return overridesView.getSelectionModel().isEmpty();
    }

    void refreshOverrides() {
        List<Selectable<String>> overrides =
                config.getCustomRobotsConfig().getOverrides().stream()
                        .map(o -> new Selectable<>(toProtocolAndDomain(o.getWebsite()), o.isOverrideEnabled()))
                        .peek(selectable -> selectable.setOnSelection(value -> onOverrideToggled(selectable)))
                        .collect(Collectors.toList());

        overridesView.getItems().setAll(overrides);

        int size = overrides.size();
        // Clamps the remembered index to the last row. Example: 3 rows with selectedIndex 4 gives
        // 2; an empty list gives 0.
        if (size <= selectedIndex) {
            selectedIndex = Math.max(0, size - 1);
        }
        LOGGER.debug("Selecting index: " + selectedIndex);
        overridesView.getSelectionModel().select(selectedIndex);
    }

    private Pane buildLayout() {
        // Add and Remove use shared UI strings, while Edit uses a literal label.
        Button add = RobotsUtils.createButton(UiStrings.customRobotsButtonAdd(), event -> addOverride());
        Button edit = RobotsUtils.createButton("Edit", event -> editOverride());
        Button remove = RobotsUtils.createButton(UiStrings.customRobotsButtonRemove(), event -> removeOverride());

        HBox buttons = new HBox();
        buttons.setStyle("-fx-background-insets: 0;-fx-padding: 0;-fx-background-color: white;");

        Label titleLabel = new Label(UiStrings.customRobotsSiteListTitle());
        titleLabel.setPadding(new Insets(5));
        buttons.getChildren().add(titleLabel);

        BorderPane buttonPane = new BorderPane();
        buttonPane.setPadding(new Insets(5));
        StyleUtils.setBackground(buttonPane, CustomRobotsDialog.backgroundColor);
        buttonPane.setLeft(add);
        buttonPane.setCenter(edit);
        buttonPane.setRight(remove);

        BorderPane sitesPane = new BorderPane();
        StyleUtils.addBorder(sitesPane, new Insets(0d), CustomRobotsDialog.borderColor);

        overridesView.setStyle("-fx-background-insets: 0;-fx-padding: 0;-fx-border-color: " + colorToCssString(CustomRobotsDialog
                .borderColor) + ";-fx-border-width: 1 0 1 0");

        sitesPane.setTop(buttons);
        sitesPane.setCenter(overridesView);
        sitesPane.setBottom(buttonPane);
        return sitesPane;
    }

    private ListView<Selectable<String>> createListView() {
        ListView<Selectable<String>> listView = new ListView<>();
        listView.setCellFactory(checkboxCell(
                Selectable::get,
                selectable -> selectable.isSelected() ? "Override Enabled" : "Override Disabled",
                ClickBehaviour.SELECT_CELL));

        listView.getSelectionModel().getSelectedItems().addListener((ListChangeListener<Selectable<String>>) change -> {
            if (!change.getList().isEmpty()) {
                onSelectionChanged(listView.getSelectionModel().getSelectedItem());
            } else {
                clearDetails();
            }
        });

        return listView;
    }

    private String toProtocolAndDomain(String url) {
        return URLUtil.getProtocolAndDomain(url);
    }

    private void addOverride() {
        promptForUrl().ifPresent(urlString -> {
            // The owner opens the new site; the index below takes effect on its next refresh.
            // Example: with 3 rows it becomes 4 and is clamped to 3, the new last row.
            owner.openFor(urlString);
            // Past the end on purpose, so the next refresh selects the last item.
            selectedIndex = overridesView.getItems().size() + 1;
        });
    }

    private Optional<URL> promptForUrl() {
        Optional<String> url = Optional.empty();
        Optional<URL> urlObj = Optional.empty();

        // Repeats until the user cancels or enters text that parses; blank input leaves urlObj
        // empty and prompts again.
        do {
            url = InputDialog.showAndWait(window, "Input URL",
                    UiStrings.customRobotsEnterAUrl(), getInitialInputUrl());
            if (url.isPresent()) {
                // Trimmed so surrounding whitespace neither makes blank input look non-empty nor
                // reaches URL parsing.
                url = Optional.of(url.get().trim());
                if (!url.get().isEmpty()) {
                    urlObj = RobotsUtils.toUrl(url.get(), config.getCrawlConfig().getMaxURLLength());
                }
            }
        } while (url.isPresent() && !urlObj.isPresent());

        // Empty only when the user cancelled.
        return urlObj;
    }

    private String getInitialInputUrl() {
        String initialUrl = "";

        // The pre-fill comes from the title provider, used only when it parses as a URL with no
        // override yet; otherwise the prompt starts blank.
        String url = uiCoordinator.getTitle();
        if (!url.isEmpty()) {
            Optional<URL> urlObj = RobotsUtils.toUrl(url, config.getCrawlConfig().getMaxURLLength());
            if (urlObj.isPresent()) {
                if (!config.getCustomRobotsConfig().hasOverride(urlObj.get())) {
                    initialUrl = urlObj.get().toString();
                }
            }
        }

        return initialUrl;
    }

    private void removeOverride() {
        if (!overridesView.getSelectionModel().isEmpty()) {
            String url = overridesView.getSelectionModel().getSelectedItem().get();
            // The row text is parsed back into a URL so the config can find the override; text
            // that does not parse removes nothing, yet the owner still refreshes.
            RobotsUtils.toUrl(url, config.getCrawlConfig().getMaxURLLength())
                    .ifPresent(urlObj -> {
                        config.getCustomRobotsConfig().removeOverride(urlObj);
                    });
            owner.refresh();
        }
    }

    private void editOverride() {
        if (!overridesView.getSelectionModel().isEmpty()) {
            String url = overridesView.getSelectionModel().getSelectedItem().get();
            URL from = RobotsUtils.toUrl(url, config.getCrawlConfig().getMaxURLLength()).get();
            Optional<URL> to = promptForUrl();

            if (to.isPresent()) {
                // Comparing string forms skips the replace and refresh when the user re-entered
                // the same site.
                if (!from.toString().equals(to.get().toString())) {
                    config.getCustomRobotsConfig().replaceOverride(from, to.get());
                    owner.refresh();
                }
            }
        }
    }

    private void onSelectionChanged(Selectable<String> item) {
        // Remembered so the next refreshOverrides can restore this row.
        selectedIndex = overridesView.getSelectionModel().getSelectedIndex();
        detailsEditor.setEnabled(true);
        // Status shows the site with a trailing slash. The editor text is replaced only when an
        // override is found, so otherwise it keeps its previous contents.
        detailsEditor.setStatus(item.get() + "/");
        RobotsUtils.toUrl(item.get(), config.getCrawlConfig().getMaxURLLength())
                .flatMap(url -> config.getCustomRobotsConfig().findOverride(url))
                .ifPresent(override -> detailsEditor.setText(override.getCustomRobots()));
    }

    private void clearDetails() {
        // Runs when the selection empties, disabling the editor and clearing both its text and
        // status.
        detailsEditor.setEnabled(false);
        detailsEditor.setText("");
        detailsEditor.setStatus("");
    }

    private void onOverrideToggled(Selectable<String> item) {
        // Looks up the override by parsed URL; a row whose text does not parse or has no match
        // changes nothing.
        RobotsUtils.toUrl(item.get(), config.getCrawlConfig().getMaxURLLength())
                .flatMap(url -> config.getCustomRobotsConfig().findOverride(url))
                .ifPresent(urlOverride -> urlOverride.setOverrideEnabled(item.isSelected()));
    }

}
