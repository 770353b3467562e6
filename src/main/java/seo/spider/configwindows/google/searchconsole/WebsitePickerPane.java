/*
 * Shows the verified sites of a Search Console account in a searchable list and keeps an
 * observable GSCAccountConfig in step with the site the user picks. The constructor builds the
 * widgets and seeds the property from the service's current config. buildView then fills the list,
 * selects the stored site, and only afterwards attaches the selection listener, so that initial
 * selection does not replace the config. Picking a site creates a fresh config holding the same
 * user name and that site, and updates the Website label; callers observe this through
 * accountConfigProperty. Typing in the search field narrows the list through a FilteredList over
 * the same backing list.
 */
package seo.spider.configwindows.google.searchconsole;

import java.util.Collection;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.geometry.VPos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.controlsfx.tools.Borders;

import seo.spider.configwindows.google.service.GoogleServiceView;
import seo.spider.google.searchconsole.GSCAccountConfig;
import seo.spider.google.searchconsole.SearchConsoleAccountService;

public class WebsitePickerPane implements GoogleServiceView {
    private static final Logger logger = LogManager.getLogger(WebsitePickerPane.class);

    private final SearchConsoleAccountService searchConsole;
    /**
     * Backing list for the FilteredList shown in websiteList; filtering hides entries but never
     * removes them from here.
     */
    private final ObservableList<String> websites;

    private final ObjectProperty<GSCAccountConfig> accountConfig;
    private final Node view;

    /**
     * Assigned inside bindSearchFilter rather than directly in the constructor, so anything
     * touching it must run after createSearchPane.
     */
    private ListView<String> websiteList;
    private Label websiteLabel;

    public WebsitePickerPane(SearchConsoleAccountService searchConsole) {
        this.websites = FXCollections.observableArrayList();
        this.searchConsole = searchConsole;
        this.accountConfig = new SimpleObjectProperty<>(searchConsole.getAccountConfig());
        this.view = createRoot();
    }

    public ReadOnlyObjectProperty<GSCAccountConfig> accountConfigProperty() {
        return accountConfig;
    }

    public GSCAccountConfig getAccountConfig() {
        return accountConfig.get();
    }

    /**
     * Also moves the list selection to the new site URL. Once bindSelectionListener has run, that
     * selection change also reaches selectWebsite.
     */
    public void setAccountConfig(GSCAccountConfig accountConfig) {
        this.accountConfig.set(accountConfig);
        updateSelection();
    }

    @Override
    public Node buildView() {
        populateWebsites();
        updateSelection();
        bindSelectionListener();
        return view;
    }

    private void populateWebsites() {
        // Sites are appended to whatever the list already holds.
        Collection<String> sites = searchConsole.getVerifiedSites();

        for (String site : sites) {
            websites.add(site);
        }
    }

    private Node createRoot() {
        VBox root = new VBox(10.0d);
        {
            root.getChildren().add(createSearchPane());
        }
        return root;
    }

    private Node createSearchPane() {
        GridPane gridPane = new GridPane();
        {
            gridPane.setVgap(10.0d);
            gridPane.setHgap(10.0d);
            ColumnConstraints c1 = new ColumnConstraints();
            c1.setPercentWidth(25.0d);
            ColumnConstraints c2 = new ColumnConstraints();
            c2.setPercentWidth(75.0d);
            gridPane.getColumnConstraints().addAll(c1, c2);
        }

        TextField searchField = new TextField();
        {
            searchField.setPromptText("Search URLs");
        }
        // Must run before the addRow calls below, because it is what creates websiteList; placed
        // later, row 1 would receive a null node.
        bindSearchFilter(searchField);

        websiteLabel = new Label();

        Label selectWebsiteLabel = new Label("Available Websites");
        {
            GridPane.setValignment(selectWebsiteLabel, VPos.TOP);
        }

        gridPane.addRow(0, new Label("Website"), websiteLabel);
        gridPane.addRow(1, selectWebsiteLabel, websiteList);
        gridPane.addRow(2, new Label("Search "), searchField);

        // Shows the stored site straight away, before any list selection exists.
        websiteLabel.setText(accountConfig.get().getSiteUrl());

        // Deferred to a later pulse so it reads the selection made once buildView has run. It then
        // scrolls that row into view and gives it keyboard focus.
        Platform.runLater(() -> {
            int selectedIndex = websiteList.getSelectionModel().getSelectedIndex();
            websiteList.scrollTo(selectedIndex);
            websiteList.requestFocus();
            websiteList.getFocusModel().focus(selectedIndex);
        });

        return Borders.wrap(gridPane)
                .lineBorder()
                .title("Select a website")
                .innerPadding(10.0d, 5.0d, 10.0d, 5.0d)
                .outerPadding(10.0d, 0.0d, 0.0d, 0.0d)
                .buildAll();
    }

    private void updateSelection() {
        GSCAccountConfig config = accountConfig.get();
        logger.info("Setting website to be " + config.getSiteUrl());
        // Matches the stored URL by equality against the list's items, which are the filtered
        // view, not the raw backing list.
        websiteList.getSelectionModel().select(config.getSiteUrl());
    }

    private void bindSearchFilter(TextField searchField) {
        // Starts by accepting everything, so the full list shows until text is entered.
        FilteredList<String> filteredList = new FilteredList<>(websites, p -> true);
        websiteList = new ListView<>(filteredList);

        // Set the filter Predicate whenever the filter changes.
        searchField.textProperty().addListener(observable -> {
            String filter = searchField.getText();
            // Empty or cleared text restores the full list.
            if ((filter == null) || (filter.length() == 0)) {
                filteredList.setPredicate(s -> true);
            } else {
                // A new predicate is built per change and re-applied to the whole backing list.
                // For example, the filter "blog" keeps a URL containing "blog" but drops one
                // containing only "Blog".
                filteredList.setPredicate(s -> {
                    // Case-sensitive match of the site URL against the filter text.
                    String lowerCaseFilter = filter;

                    if (s.contains(lowerCaseFilter)) {
                        return true;
                    }
                    return false;
                });
            }
        });
    }

    private void bindSelectionListener() {
        websiteList.getSelectionModel().selectedItemProperty().addListener((ChangeListener<String>) (observableValue, oldSelection, newSelection) -> {
            String site = newSelection;
            // The selection becomes null when a filter hides the selected site or the selection is
            // cleared. The previous site then stays in both the label and the config.
            if (site != null) {
                logger.info("Setting website " + site);
                selectWebsite(site);
                websiteLabel.setText(site);
            }
        });
    }

    private void selectWebsite(String site) {
        // The user name comes from the service's account config, not from the property. The chosen
        // site replaces whatever site was held before.
        GSCAccountConfig newConfig = new GSCAccountConfig(searchConsole.getAccountConfig().getAccountUserName(), site);
        this.accountConfig.set(newConfig);
    }
}
