/*
 * Wraps one results table in a BorderPane: a toolbar on top (filter drop-down, export button,
 * list/tree toggle, regex search field), the current ResultsTableView in the centre and a
 * filter-total label at the bottom. Exactly one view is current at a time. Switching between list
 * and tree builds a new view from the stored url list and sort order, then reapplies the stored
 * search text. The TableActions calls and most public methods delegate to the current view, and
 * the search text changes only when a regex compiles or the field is emptied.
 */
package seo.spider.ui;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.stream.Collectors;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToolBar;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Font;
import javafx.util.Callback;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.controlsfx.control.SegmentedButton;
import org.controlsfx.glyphfont.FontAwesome;

import seo.spider.results.SpiderURLList;
import seo.spider.time.StopWatch;

import uk.co.mivotor.seospider.analysis.CrawlAnalysisTask;
import uk.co.mivotor.ui.ControlIds;
import uk.co.mivotor.utils.i18n.Keys;
import uk.co.mivotor.utils.ui.FontAwesomeUtils;
import uk.co.mivotor.utils.ui.components.DropDown;
import uk.co.mivotor.utils.ui.components.SearchTableField;
import uk.co.mivotor.utils.ui.javafx.util.ColumnPrefsGetter;
import uk.co.mivotor.utils.ui.javafx.util.Padding;
import uk.co.mivotor.utils.utils.NumberFormat;

/**
 * The table view for the spider, makes up major part of the UI.
 * Shows the results either as a list or as a tree.
 */
public class TableResultsPanel implements TableActions {

    private static final Logger logger = LogManager.getLogger(TableResultsPanel.class);

    private final BorderPane root = new BorderPane();
    /**
     * Replaced by update and used to build every new view, so a view switch shows the latest data.
     */
    private SpiderURLList urlList;
    private final Supplier<Optional<CrawlAnalysisTask>> watchSupplier;
    private final ExportModel tableCallbacks;
    private final FileExportDialogHandler columnSource;
    private final MainController mainController;

    /**
     * Holds the current view's built StackPane. Its scene window owns regex alerts and is passed
     * to a new tree view.
     */
    private StackPane panelHolder;
    private ActivityState sortOrder;
    private final String tableId;
    /**
     * The last valid search regex; an empty string means no filter. It is reapplied after every
     * update and view switch.
     */
    private String searchText = "";
    private ResultsTableView currentView;
    /**
     * Empty until the first switchView, then "List" or "Tree"; selectView compares against it.
     */
    private String viewMode = "";
    /**
     * Its callbacks read currentView when invoked, so they follow the view across switches.
     */
    private final SearchColumnChooser viewSwitcher;
    private TextField filterField;
    private DropDown<String> columnDropDown;
    private Button exportButton;
    private Label filterLabel;
    private final seo.spider.config.SpiderConfig config;

    public TableResultsPanel(final SpiderURLList urlList, final String[] columnNames,
                             final Callback<String, Void> columnFilter,
                             final EventHandler<ActionEvent> exportHandler,
                             final ExportModel tableCallbacks,
                             final FileExportDialogHandler columnSource,
                             final MainController mainController,
                             final ActivityState sortOrder,
                             final String tableId,
                             final Supplier<Optional<CrawlAnalysisTask>> watchSupplier,
                             final seo.spider.config.SpiderConfig config) {
        this.urlList = urlList;
        this.tableCallbacks = tableCallbacks;
        this.columnSource = columnSource;
        this.mainController = mainController;
        this.sortOrder = sortOrder;
        this.tableId = tableId;
        this.watchSupplier = watchSupplier;
        this.config = config;
        // buildCenter must run before switchView because the view is given filterLabel. The first
        // view must be List, because building a tree view reads panelHolder's scene and
        // panelHolder is still null here.
        buildCenter();
        switchView("List");

        viewSwitcher = new SearchColumnChooser(
                () -> currentView.getSearchColumns(),
                () -> currentView.getColumnPrefsAccess(),
                ()-> currentView.applySearch(searchText)
        );

        // The toolbar is built last because createSearchField reads viewSwitcher, which is
        // assigned just above.
        root.setTop(buildToolBar(columnNames, columnFilter, exportHandler));

    }

    public Node getNode() {
        return root;
    }

    public List<String> getFilters() {
        return currentView.getFilters();
    }

    public void setSelectedFilter(final String filter) {
        columnDropDown.setSelectedItem(filter);
    }

    private void buildCenter() {
        // Views receive this label and update it through updateFilterTotal.
        filterLabel = new Label();
        filterLabel.setId(ControlIds.masterViewFilterTotalLabelId(tableId));
        HBox hBox = new HBox(5d);
        hBox.setPadding(new Insets(0d, 5d, 0d, 5d));
        hBox.getChildren().add(new Label("Filter Total: "));
        hBox.getChildren().add(filterLabel);

        BorderPane pane = new BorderPane();
        pane.setRight(hBox);
        root.setBottom(pane);
    }



    public void update(final SpiderURLList urlList, final ActivityState sortOrder) {
        //Update results
        this.urlList = urlList;
        this.sortOrder = sortOrder;
        // The search is reapplied after the new data and before the total, so the total counts the
        // filtered rows.
        currentView.updateView(urlList, sortOrder);
        currentView.applySearch(searchText);
        currentView.updateFilterTotal();
    }

    public void setFilterItems(final String[] columnNames) {
        columnDropDown.updateItems(Arrays.asList(columnNames));
    }

    private final SegmentedButton buildViewToggle() {
        final ToggleButton tree = new ToggleButton("", FontAwesomeUtils.create(FontAwesome.Glyph.SITEMAP, FontAwesomeUtils.Size.NORMAL));
        // Both handlers go through selectView, which reselects the clicked button so clicking the
        // active one does not leave neither selected.
        tree.setOnAction(event -> selectView("Tree", tree));
        tree.setTooltip(new Tooltip("Select type of table view"));
        tree.setId("tree_view");
        tree.setFont(new Font(5));

        final ToggleButton table = new ToggleButton("", FontAwesomeUtils.create(FontAwesome.Glyph.LIST, FontAwesomeUtils.Size.NORMAL));
        // List starts selected to match the initial switchView("List").
        table.setSelected(true);
        table.setOnAction(event -> selectView("List", table));
        table.setTooltip(new Tooltip("Select type of table view"));
        table.setId("list_view");
        table.setFont(new Font(5));

        return new SegmentedButton(tree, table);
    }

    private final Node buildToolBar(final String[] columnNames, final Callback<String, Void> columnFilter,
                         final EventHandler<ActionEvent> exportHandler) {
        final ToolBar toolBar = new ToolBar();

        exportButton = new Button("Export", FontAwesomeUtils.create(FontAwesome.Glyph.UPLOAD, FontAwesomeUtils.Size.SMALL));
        exportButton.setOnAction(exportHandler);
        exportButton.setTooltip(new Tooltip("Export the table to csv or excel format"));

        filterField = buildSearchField();
        buildFilterDropDown(columnNames, columnFilter);

        // With a single column name the drop-down is still built but not shown.
        if (columnNames.length > 1) {
            toolBar.getItems().add(new Label("Filter:"));
            toolBar.getItems().add(columnDropDown.getNode());
        }
        toolBar.getItems().add(exportButton);
        toolBar.getItems().add(Padding.createHorizontalGlue());
        // The glue pushes the toggle and search field to the right end of the toolbar.
        toolBar.getItems().add(buildViewToggle());
        toolBar.getItems().add(filterField);
        return toolBar;
    }

    private TextField buildSearchField() {
        final TextField textField = createSearchField();
        // Enter applies the regex unless the action's target is a Button.
        textField.setOnAction(event -> {
            if (!(event.getTarget() instanceof Button)) {
                applyRegex();
            }
        });
        // Fires on every length change, but clearSearch acts only on an empty field. Emptying the
        // field removes the filter at once, while new text filters only on Enter.
        textField.lengthProperty().addListener((observable, oldValue, newValue) -> clearSearch());
        textField.setTooltip(new Tooltip("Enter a regular expression to filter the results"));
        return textField;
    }

    private TextField createSearchField() {
        Node temp;
        final SearchTableField searchField = new SearchTableField("results_panel_search_field");
        final TextField textField = searchField.getSearchField();

        // The search-column chooser is embedded at the right of the search field.
        temp = viewSwitcher.getNode();
        searchField.addElementToRight(temp, 1, false);
        return textField;
    }

    private void buildFilterDropDown(final String[] columnNames, final Callback<String, Void> columnFilter) {
        columnDropDown = new DropDown<>(Arrays.asList(columnNames));
        // columnNames must hold at least one entry. When the first entry is the all-items key, a
        // separator follows index 0.
        if(Keys.filterAll().equals(columnNames[0])) {
            columnDropDown.setSeparatorIndexes(Collections.singleton(0));
        }
        columnDropDown.setTooltip("Allows filtering of the table");
        columnDropDown.selectFirst();
        // Each selection is passed to columnFilter.
        columnDropDown.setOnAction(columnFilter::call);
        columnDropDown.setId(ControlIds.filterDropdownId(tableId));
    }

    public void refreshRows() {
        currentView.refreshRows();
    }

    public void resetColumns() {
        currentView.resetColumns();
    }

    private void applyRegex() {
        boolean isCorrectRegex = true;
        try {
            // Compiling is only a syntax check; the view applies the text itself.
            Pattern.compile(this.filterField.getText());
        } catch (PatternSyntaxException regularException) {
            logger.trace("Invalid Regular Expression" + regularException, regularException);
            Alert alert = new Alert(Alert.AlertType.WARNING);
            // An invalid pattern raises a warning owned by the panel's window. searchText is left
            // as it was, so the previous filter stays in effect.
            alert.initOwner(panelHolder.getScene().getWindow());
            alert.setTitle("Invalid Regular Expression");
            alert.setHeaderText(regularException.getMessage());
            alert.show();
            isCorrectRegex = false;
        }
        if (isCorrectRegex) {
            searchText = filterField.getText();
            // The log records the row count before the search, and the second message records the
            // time taken and the rows then shown.
            final String filterDetails = " search filter \"" + searchText + "\" on " + NumberFormat.DEV.format(currentView.getTotalRowCount()) + " rows";
            final StopWatch watch = new StopWatch();
            watch.start();
            logger.info("Applying" + filterDetails);
            currentView.applySearch(searchText);
            logger.info("Applied" + filterDetails + " in " + watch.getResult() + ", displaying " + NumberFormat.DEV.format(currentView.getDisplayedRowCount()) + " rows");
        }
    }

    private void clearSearch() {
        // Only an empty field clears the filter; shorter, non-empty text keeps the old one.
        if (this.filterField.getText().isEmpty()) {
            logger.info("User cleared search");
            searchText = "";
            currentView.applySearch("");
        }
    }

    public void setExportEnabled(boolean b) {
        exportButton.setDisable(!b);
    }

    @Override
    public void setActivity(SpiderActivity spiderActivity) {
        currentView.setActivity(spiderActivity);
    }

    @Override
    public void showTree() {
        currentView.showTree();
    }

    @Override
    public void setSortOrder(final ActivityState sortOrder) {
        currentView.setSortOrder(sortOrder);
    }

    @Override
    public void showList() {
        currentView.showList();
    }

    @Override
    public void refresh() {
        currentView.refresh();
    }

    public void setEnabled(final boolean b) {
        // The enabled flag is forwarded as the tab-active state of the current view.
        currentView.onTabActivated(b);
    }

    private void selectView(final String viewtype, final ToggleButton gv) {
        gv.setSelected(true);
        // Choosing the type already shown does nothing beyond keeping its button selected.
        if (!viewMode.equals(viewtype)) {
            logger.info("Switching to " + viewtype + " view in " + tableId + "->" + columnDropDown.getSelectedItem());
            switchView(viewtype);
        }
    }

    private void switchView(final String viewType) {
        // Any value other than "List" builds a tree view. A new view object is created on each
        // switch, with column preferences taken from the current urlList.
        if ("List".equals(viewType)) {
            currentView = new UrlTableTab(() -> viewSwitcher.getCheckedColumns(), filterLabel,
                    tableCallbacks, mainController, columnSource, sortOrder, getColumnPrefs(), tableId, watchSupplier, config);
        } else {
            // The tree view reads the window from the previous view's panelHolder before it is
            // replaced below.
            currentView = new TreeTableResultsPanel(() -> viewSwitcher.getCheckedColumns(), filterLabel, mainController, sortOrder,
                    columnSource, tableCallbacks, getColumnPrefs(), tableId, panelHolder.getScene().getWindow(),
                    watchSupplier, config);
        }
        panelHolder = currentView.buildView(urlList, sortOrder);
        root.setCenter(panelHolder);
        // The stored search and filter total are reapplied so the new view matches the old one;
        // viewMode is recorded only after the build succeeds.
        currentView.applySearch(searchText);
        currentView.updateFilterTotal();
        viewMode = viewType;
    }

    private List<ColumnPrefsGetter> getColumnPrefs() {
        // Copies the column map's values into a new list in the map's iteration order.
        return urlList.getColumnMap().values().stream().collect(Collectors.toList());
    }
}
