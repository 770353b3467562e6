/*
 * Builds a form where the user picks an Analytics account, then a property, then a view, plus a
 * segment, and keeps the choices in an observable GAAccountConfig. The boxes cascade: filling or
 * changing the account refills the properties, which refills the views, which refills the
 * segments, and each refill selects its first entry. The constructor only lays out the boxes.
 * buildView must then be called to fill them from the account source, re-apply the saved config
 * and only then attach listeners. Each listener replaces the config with a new instance that
 * differs in one field, so observers of accountConfigProperty see every edit.
 */
package seo.spider.configwindows.google.analytics;

import com.google.api.services.analytics.model.AccountSummaries;
import com.google.api.services.analytics.model.AccountSummary;
import com.google.api.services.analytics.model.ProfileSummary;
import com.google.api.services.analytics.model.Segment;
import com.google.api.services.analytics.model.Segments;
import com.google.api.services.analytics.model.WebPropertySummary;

import java.util.Comparator;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.controlsfx.tools.Borders;

import seo.spider.configwindows.google.service.ComboBoxFactory;
import seo.spider.configwindows.google.service.GoogleServiceView;
import seo.spider.google.service.GscServiceUtils;
import seo.spider.googleanalytics.GAAccountConfig;
import seo.spider.googleanalytics.GAAccountSource;

import uk.co.mivotor.utils.ui.components.ComponentFactory;

public class AnalyticsAccountPane implements GoogleServiceView {
    private static final Logger logger = LogManager.getLogger(AnalyticsAccountPane.class);

    private final GAAccountSource analyticsApi;
    /**
     * Holds the current selection; each save method sets a new GAAccountConfig here instead of
     * editing the old one.
     */
    private final ObjectProperty<GAAccountConfig> accountConfig;

    private Node rootNode;
    private ComboBox<String> accountBox;
    /**
     * Unlike the other boxes, this one holds WebPropertySummary objects rather than names, so
     * saveProperty can read both the name and the website URL from the selected value.
     */
    private ComboBox<WebPropertySummary> propertyBox;
    private ComboBox<String> viewBox;
    private ComboBox<String> segmentBox;

    public AnalyticsAccountPane(GAAccountSource gaApi) {
        this.analyticsApi = gaApi;
        this.accountConfig = new SimpleObjectProperty<>(analyticsApi.getAccountConfig());
        // Must run here because buildViewSection creates all four combo boxes; populate and
        // restore calls assume the boxes already exist.
        this.rootNode = buildRoot();
    }

    @Override
    public Node buildView() {
        populateAccounts();
        restoreSelections();  // need to restore (possibly) prior selections in an extra call
        // Listeners are attached last, so the selectFirst calls made while populating and
        // restoring do not trigger saves that would overwrite the loaded config with first-entry
        // defaults.
        addListeners();
        return rootNode;
    }

    /**
     * Read-only view that other classes in this package can observe without being able to set the
     * config.
     */
    ReadOnlyObjectProperty<GAAccountConfig> accountConfigProperty() {
        return accountConfig;
    }

    public GAAccountConfig getAccountConfig() {
        return accountConfig.get();
    }

    /**
     * After buildView, listeners are live, so restoring here also fires the save methods as each
     * box changes.
     */
    public void setAccountConfig(GAAccountConfig value) {
        accountConfig.set(value);
        restoreSelections();
    }

    // ------------------------------------------------------------------------
    // Layout
    //
    private VBox buildRoot() {
        VBox root = new VBox(10);
        // Order matters: buildViewSection creates segmentBox, which buildSegmentSection adds to
        // its grid; reversing the calls would add a null node.
        root.getChildren().add(buildViewSection());
        root.getChildren().add(buildSegmentSection());

        return root;
    }

    private Node buildViewSection() {
        GridPane grid = new GridPane();
        grid.setVgap(10);
        grid.setHgap(10);
        addColumnConstraints(grid);

        createComboBoxes();
        grid.addRow(0, new Label("Account"), accountBox);
        grid.addRow(1, new Label("Property"), propertyBox);
        grid.addRow(2, new Label("View"), viewBox);
        // Every child, labels included, grows horizontally, so widths follow the 25/75 column
        // split.
        grid.getChildren().forEach(n -> GridPane.setHgrow(n, Priority.ALWAYS));

        // ControlsFX Borders draws a titled line border; padding values run top, right, bottom,
        // left.
        return Borders.wrap(grid)
                .lineBorder()
                .title("Select a view")
                .innerPadding(10, 5, 10, 5)
                .outerPadding(10, 0, 0, 0)
                .buildAll();
    }

    private Node buildSegmentSection() {
        GridPane grid = new GridPane();
        grid.setHgap(10);
        grid.setVgap(10);
        addColumnConstraints(grid);

        grid.addRow(0, new Label("Segment"), segmentBox);

        return Borders.wrap(grid)
                .lineBorder()
                .title("Segment")
                .innerPadding(10, 5, 10, 5)
                .outerPadding(10, 0, 0, 0)
                .buildAll();
    }

    /**
     * Both grids get their own 25% label and 75% control columns, so the two bordered sections
     * line up.
     */
    private void addColumnConstraints(GridPane grid) {
        ColumnConstraints left = new ColumnConstraints();
        left.setPercentWidth(25);
        ColumnConstraints right = new ColumnConstraints();
        right.setPercentWidth(75);
        grid.getColumnConstraints().addAll(left, right);
    }

    private void createComboBoxes() {
        accountBox = ComboBoxFactory.createPrefixComboBox();
        // Items are WebPropertySummary objects, so the cell factory renders each one by its name.
        propertyBox = ComboBoxFactory.createComboBox(ComponentFactory.oneLineListCell(WebPropertySummary::getName));
        viewBox = ComboBoxFactory.createPrefixComboBox();
        segmentBox = ComboBoxFactory.createPrefixComboBox();
    }

    // ------------------------------------------------------------------------
    // Widget population
    //
    private void populateAccounts() {
        AccountSummaries accountSummaries = analyticsApi.getAccountSummaries();
        // With no summaries, every box stays empty and no cascade runs.
        if (accountSummaries != null) {

            for (AccountSummary account : sortAccounts(accountSummaries.getItems())) {
                accountBox.getItems().add(account.getName());
            }
            accountBox.getSelectionModel().selectFirst();
            // On an empty list selectFirst selects nothing, and getSelectedAccount then returns a
            // blank AccountSummary instead of null.
            populateProperties(getSelectedAccount());
        }
    }

    private void populateProperties(AccountSummary account) {
        propertyBox.getItems().clear();
        // sortProperties passes the list through nullSafe, so an account without web properties
        // just leaves the box empty.
        for (WebPropertySummary property : sortProperties(account.getWebProperties())) {
            propertyBox.getItems().add(property);
        }
        propertyBox.getSelectionModel().selectFirst();
        populateViews(getSelectedProperty());
    }

    private void populateViews(WebPropertySummary property) {
        viewBox.getItems().clear();
        for (ProfileSummary profile : sortViews(property.getProfiles())) {
            viewBox.getItems().add(profile.getName());
        }
        viewBox.getSelectionModel().selectFirst();
        // Segments do not depend on the chosen view, yet they are reloaded from analyticsApi on
        // every view refill.
        populateSegments();
    }

    private void populateSegments() {

        segmentBox.getItems().clear();
        Segments segments = analyticsApi.getSegments();
        String organicSegment = null;

        // Try to select 'Organic Traffic' by default
        for (Segment segment : sortSegments(segments.getItems())) {
            segmentBox.getItems().add(segment.getName());
            // The match is by id rather than name; the name is then stored because the box holds
            // names and selection is by name.
            if ("-5".equals(segment.getId())) {
                organicSegment = segment.getName();
            }
        }
        if (organicSegment != null) {
            // select(String) picks the first item equal to the name, so among duplicate segment
            // names the first in sorted order wins.
            segmentBox.getSelectionModel().select(organicSegment);
        } else {
            // Fall back to selectFirst()
            segmentBox.getSelectionModel().selectFirst();
            logger.warn("Failed to find 'Organic Traffic' in segments list, falling back to selectFirst()");

        }
    }

    private AccountSummary getSelectedAccount() {
        // Starts from an empty AccountSummary so callers never receive null; its web properties go
        // through nullSafe in getSelectedProperty.
        AccountSummary item = new AccountSummary();
        AccountSummaries accountSummaries = analyticsApi.getAccountSummaries();
        if (accountSummaries != null) {
            List<AccountSummary> items = GscServiceUtils.nullSafe(accountSummaries.getItems());
            // The selected index comes from the combo box and is checked against the size of the
            // API's item list before get is called.
            if (isValidIndex(accountBox.getSelectionModel().getSelectedIndex(), items.size())) {
                item = accountSummaries.getItems().get(accountBox.getSelectionModel().getSelectedIndex());
            }
        }

        return item;
    }

    private WebPropertySummary getSelectedProperty() {
        WebPropertySummary item = new WebPropertySummary();
        List<WebPropertySummary> items = GscServiceUtils.nullSafe(getSelectedAccount().getWebProperties());
        if (isValidIndex(propertyBox.getSelectionModel().getSelectedIndex(), items.size())) {
            item = items.get(propertyBox.getSelectionModel().getSelectedIndex());
        }
        return item;
    }

    private ProfileSummary getSelectedView() {
        // The placeholder has an empty id rather than null, so saveView stores "" when no view is
        // selected.
        ProfileSummary item = new ProfileSummary().setId("");
        List<ProfileSummary> items = GscServiceUtils.nullSafe(getSelectedProperty().getProfiles());
        if (isValidIndex(viewBox.getSelectionModel().getSelectedIndex(), items.size())) {
            item = items.get(viewBox.getSelectionModel().getSelectedIndex());
        }
        return item;
    }

    private Segment getSelectedSegment() {
        // Has no bounds check of its own; the segment listener calls it only after confirming the
        // selected index is not -1.
        return analyticsApi.getSegments().getItems().get(segmentBox.getSelectionModel().getSelectedIndex());
    }

    /**
     * Example: index -1 (nothing selected) or index 3 with a list of size 3 both give false.
     */
    private boolean isValidIndex(int index, int listSize) {
        return index >= 0 && index < listSize;
    }

    // ------------------------------------------------------------------------
    // Listeners
    //
    private void addListeners() {
        accountBox.valueProperty().addListener((ObservableValue<? extends String> observable, String oldValue, String newValue) -> {
            // Clearing a box's items during a refill sets its value to null with index -1; this
            // guard skips saving in that case.
            if (accountBox.getSelectionModel().getSelectedIndex() != -1) {
                logger.info("setting account to " + newValue);
                saveAccount(newValue);
                // Refilling triggers the property listener, which saves the first property and
                // refills the views in turn, so one account change rewrites property, view and
                // segment.
                populateProperties(this.getSelectedAccount());
            }
        });

        propertyBox.valueProperty().addListener((ObservableValue<? extends WebPropertySummary> observable, WebPropertySummary oldValue, WebPropertySummary newValue) -> {
            if (propertyBox.getSelectionModel().getSelectedIndex() != -1) {
                logger.info("setting property to " + newValue);
                saveProperty(newValue);
                populateViews(getSelectedProperty());
            }
        });

        viewBox.valueProperty().addListener((ObservableValue<? extends String> observable, String oldValue, String newValue) -> {
            if (viewBox.getSelectionModel().getSelectedIndex() != -1) {
                // The box holds only names, so the ProfileSummary is looked up again to get the id
                // for saveView.
                ProfileSummary view = getSelectedView();
                logger.info("setting profile to " + view.getName());
                saveView(view);
            }
        });

        segmentBox.valueProperty().addListener((ObservableValue<? extends String> observable, String oldValue, String newValue) -> {
            if (segmentBox.getSelectionModel().getSelectedIndex() != -1) {
                Segment segment = getSelectedSegment();
                logger.info("setting segment to " + segment.getName());
                saveSegment(segment);
            }
        });
    }

    // ------------------------------------------------------------------------
    // Save/restore
    //
    private void restoreSelections() {
        // Captured once, because selecting items below can fire listeners that replace
        // accountConfig with first-entry defaults; reading this local keeps the values being
        // restored.
        final GAAccountConfig cfg = accountConfig.get();

        accountBox.getSelectionModel().select(cfg.getAccount());
        populateProperties(this.getSelectedAccount());
        // Property items are objects, so the saved property name is matched against each item's
        // name; if none matches, null is selected.
        WebPropertySummary property = propertyBox.getItems()
                .stream()
                .filter((x) -> x.getName().equals(cfg.getProperty()))
                .findFirst().orElse(null);
        propertyBox.getSelectionModel().select(property);
        populateViews(getSelectedProperty());
        // If the saved profile name is not in the list, the first view stays selected from
        // populateViews.
        viewBox.getSelectionModel().select(cfg.getProfile());
        populateSegments();
        segmentBox.getSelectionModel().select(cfg.getSegment());
    }

    private void saveAccount(String name) {
        final GAAccountConfig cfg = accountConfig.get();
        // Arguments follow the constructor order: user name, account, property, profile, profile
        // id, segment, segment id, website URL; only the account changes.
        accountConfig.set(new GAAccountConfig(cfg.getAccountUserName(), name,
                cfg.getProperty(), cfg.getProfile(), cfg.getProfileId(), cfg.getSegment(),
                cfg.getSegmentId(), cfg.getWebsiteUrl()));
        logger.info("saveAccount " + accountConfig.get());
    }

    private void saveProperty(WebPropertySummary property) {
        final GAAccountConfig cfg = accountConfig.get();
        // Besides the property name, the website URL is taken from the new property.
        accountConfig.set(new GAAccountConfig(cfg.getAccountUserName(), cfg.getAccount(),
                property.getName(), cfg.getProfile(), cfg.getProfileId(), cfg.getSegment(),
                cfg.getSegmentId(), property.getWebsiteUrl()));
        logger.info("saveProperty " + accountConfig.get());
    }

    private void saveView(ProfileSummary view) {
        final GAAccountConfig cfg = accountConfig.get();
        // Stores both the view name and its id.
        accountConfig.set(new GAAccountConfig(cfg.getAccountUserName(), cfg.getAccount(),
                cfg.getProperty(), view.getName(), view.getId(), cfg.getSegment(),
                cfg.getSegmentId(), cfg.getWebsiteUrl()));
        logger.info("saveProfile " + accountConfig.get());
    }

    private void saveSegment(Segment segment) {
        final GAAccountConfig cfg = accountConfig.get();
        // Stores both the segment name and its segment id.
        accountConfig.set(new GAAccountConfig(cfg.getAccountUserName(), cfg.getAccount(),
                cfg.getProperty(), cfg.getProfile(), cfg.getProfileId(), segment.getName(),
                segment.getSegmentId(), cfg.getWebsiteUrl()));
        logger.info("saveSegment " + accountConfig.get());
    }

    // ------------------------------------------------------------------------
    // List sorting helpers
    //
    private <T> List<T> sortedCopy(List<T> list, Comparator<T> c) {
        List<T> l = GscServiceUtils.nullSafe(list);
        l.sort(c);
        return l;
    }

    private List<AccountSummary> sortAccounts(List<AccountSummary> accounts) {
        return sortedCopy(accounts, new AccountSummaryComparator());
    }

    private List<WebPropertySummary> sortProperties(List<WebPropertySummary> properties) {
        return sortedCopy(properties, new WebPropertySummaryComparator());
    }

    private List<ProfileSummary> sortViews(List<ProfileSummary> views) {
        return sortedCopy(views, new ProfileSummaryComparator());
    }

    private List<Segment> sortSegments(List<Segment> segments) {
        return sortedCopy(segments, new SegmentComparator());
    }
}
