/*
 * Displays a spider URL list in a sortable JavaFX table that is rebuilt each time a list is
 * loaded. load creates a new SortedTableView and wires up the count label, selection handling and
 * context menu. It then builds a position column plus one column per column definition of the list
 * through TableColumnStateMgr, copies the list's rows, and registers a listener for later changes.
 * updateView unloads the old list before loading a new one, and buffered list operations are
 * replayed onto the backing items when the tab becomes active. buildView must run before any
 * method that uses the table, the list or the container.
 */
package seo.spider.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ListChangeListener;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumnBase;
import javafx.scene.layout.StackPane;
import javafx.scene.text.TextAlignment;
import javafx.util.Callback;

import seo.spider.columndata.ColumnData;
import seo.spider.columndata.PosColumn;
import seo.spider.config.SpiderConfig;
import seo.spider.results.SpiderURLList;
import seo.spider.results.SpiderUrlListener;
import seo.spider.ui.table.SortedTableView;

import uk.co.mivotor.seospider.analysis.CrawlAnalysisTask;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.ui.ControlIds;
import uk.co.mivotor.ui.contextmenus.ColumnMenuBuilder;
import uk.co.mivotor.ui.contextmenus.SeoRowContextMenuData;
import uk.co.mivotor.utils.ui.javafx.util.ColumnPrefsAccess;
import uk.co.mivotor.utils.ui.javafx.util.ColumnPrefsGetter;
import uk.co.mivotor.utils.ui.javafx.util.PlaceholderUtils;
import uk.co.mivotor.utils.ui.table.ComposableTableCellFactory;
import uk.co.mivotor.utils.ui.table.ListTableSelectionModel;
import uk.co.mivotor.utils.ui.table.MouseSelectCellBehaviour;
import uk.co.mivotor.utils.ui.table.PosCellBehaviour;
import uk.co.mivotor.utils.ui.table.ValueFormatterCellBehaviour;
import uk.co.mivotor.utils.ui.table.contextmenu.ListTableViewCopyHandler;
import uk.co.mivotor.utils.ui.table.contextmenu.TableContextMenu;
import uk.co.mivotor.utils.utils.NumberFormat;

/**
 * A table view of a spider URL list.
 *
 */
public class UrlTableTab
        extends
            ColumnMenuBuilder<AbstractSpiderUrl>
        implements
            StartStopListener,
            ResultsTableView {


    /** Alerts when the URL list changes. */
    private final SpiderUrlListener loadListener = new UrlTableListener(this);
    /**
     * Gives the base column names that searching matches against; it is read on every non-empty
     * search.
     */
    private final Supplier<List<String>> columnNameSupplier;

    /**
     * Shows the displayed row count in user number format, and unload resets it to 0.
     */
    private final Label countLabel;

    private final ExportModel selectionHandler;

    private final MainController columnSettings;

    private final FileExportDialogHandler tableOptions;

    private final ActivityState filterState;

    /**
     * Manages this table's column layout under tableId; its column factory is buildTableColumns,
     * so it builds from whichever list is loaded at the moment it asks.
     */
    final TableColumnStateMgr<AbstractSpiderUrl> columnStateMgr2;

    private final String tableId;

    /**
     * Passed to the placeholder message builder on every placeholder update.
     */
    private final Supplier<Optional<CrawlAnalysisTask>> configSupplier;

    private final SpiderConfig config;

    /** Set of pending list changes while we are loading initially. */
    ListOperationsBuffer pendingOps = new ListOperationsBuffer();

    /**
     * A new instance is made on every load, and it stays null until buildView.
     */
    private SortedTableView<AbstractSpiderUrl> table;
    /**
     * The list currently shown; the load listener is registered on it only after the initial copy
     * of its rows.
     */
    private SpiderURLList urlList3;
    private StackPane container;

    /**
     * Kept so that unload can detach it from the old table's items.
     */
    private ListChangeListener<AbstractSpiderUrl> itemsListener;

    private ListTableSelectionModel<AbstractSpiderUrl> selectionModel;

    /** True if we need to refresh the view */
    volatile boolean needsRefresh;

    /**
     * True only after an ANALYSING_CRAWL activity and until the next activity change or refresh;
     * it feeds the empty-table placeholder message.
     */
    private boolean loading = false;


    public UrlTableTab(Supplier<List<String>> columnNameSupplier, Label countLabel,
            ExportModel selectionHandler, MainController columnSettings,
            FileExportDialogHandler tableOptions, ActivityState filterState,
            List<ColumnPrefsGetter> allColumns, String tableId,
            Supplier<Optional<CrawlAnalysisTask>> analysisTaskSupplier,
            SpiderConfig config) {

        this.columnNameSupplier = columnNameSupplier;
        this.countLabel = countLabel;
        this.selectionHandler = selectionHandler;
        this.columnSettings = columnSettings;
        this.tableOptions = tableOptions;
        this.filterState = filterState;
        this.tableId = tableId;
        this.configSupplier = analysisTaskSupplier;
        this.config = config;

        // A copy, so inserting the position column does not change the caller's list; index 0
        // matches the position column's place at the front of buildTableColumns.
        List<ColumnPrefsGetter> allCols = new ArrayList<>(allColumns);
        allCols.add(0, new PosColumn());
        // buildTableColumns is only called later, when the manager needs columns, so urlList3 must
        // be set by then.
        this.columnStateMgr2 = new TableColumnStateMgr<>(allCols, tableId,
                this::buildTableColumns);
    }


    @Override
    public void setActivity(SpiderActivity activity) {
        // Reset first, so every activity except ANALYSING_CRAWL leaves the flag false.
        loading = false;
        switch (activity) {
            case LOADING_FROM_DISK :
                // Stops live updates while a crawl is loaded from disk; only populateRows, on the
                // next load, adds the listener back.
                urlList3.removeListener(loadListener);
                break;
            case ANALYSING_CRAWL :
                loading = true;
                break;
            default :
                // do nothing
        }
        // Done for every activity, so the empty-table message reflects the new state.
        updatePlaceholder();
    }


    @Override
    public void showTree() {
        refreshRows();
    }


    @Override
    public void showList() {
    }


    @Override
    public void refresh() {
        // Clears the analysing flag before redrawing, so the placeholder is rebuilt with loading
        // false.
        loading = false;
        refreshRows();
    }


    @Override
    public void setSortOrder(ActivityState filterState) {
    }


    @Override
    public StackPane buildView(SpiderURLList urlList, ActivityState filterState) {

        // load creates the table that the new container then wraps.
        load(urlList);

        container = new StackPane();
        container.getChildren().add(table);
        return container;
    }


    @Override
    public void updateView(SpiderURLList urlList, ActivityState filterState) {

        // Detaches the listeners from the old list and table before load replaces both fields.
        unload();

        // Swaps the table node inside the existing container, so callers holding the container
        // from buildView see the new table.
        container.getChildren().remove(table);

        load(urlList);

        container.getChildren().add(table);
    }


    @Override
    public void applySearch(String text) {

        if (!text.isEmpty()) {
            // The text is treated as a regular expression, not a literal: "a.c" also matches
            // "abc", and text with an unbalanced bracket makes compile throw
            // PatternSyntaxException. A row matches if any chosen column matches.
            Pattern pattern = Pattern.compile(".*" + text + ".*");
            // Columns are chosen once per search, not once per row.
            List<ColumnData> columns = findSearchColumns();

            table.search(url -> columns.stream()
                    .anyMatch(c -> c.matchesPattern(url, pattern)));
        } else {
            table.search(null);
        }
    }


    public void buildColumnMenuItems() {
        handleSelection();
    }


    public void updateFilterTotal() {
        // Counts table.getItems, the same count getDisplayedRowCount returns; the items listener
        // calls this on every change.
        String format = NumberFormat.USER.format(table.getItems().size());
        countLabel.setText(format);
    }


    @Override
    public int getTotalRowCount() {
        return urlList3.size();
    }


    @Override
    public int getDisplayedRowCount() {
        return table.getItems().size();
    }


    @Override
    public void resetColumns() {
        columnStateMgr2.resetColumns();
    }


    @Override
    public List<String> getFilters() {
        // Header texts of the visible leaf columns in display order; the position column's header
        // is empty, so it contributes an empty string when visible.
        return table.getVisibleLeafColumns().stream()
                .map(TableColumnBase::getText)
                .collect(Collectors.toList());
    }


    /**
     * The base column names.
     * <p>
     * Filters out the position column.
     * 
     * @return The column names
     */
    @Override
    public List<String> getSearchColumns() {
        // Every visible column must carry a ColumnData as user data, which createColumn and
        // createPosColumn both set; distinct keeps the first occurrence of a repeated base name.
        return table.getVisibleLeafColumns().stream()
                .map(this::getColumnDef)
                .map(ColumnData::getBaseName)
                .filter(s -> !"Pos".equals(s))
                .distinct()
                .collect(Collectors.toList());
    }


    @Override
    public void onTabActivated(boolean active) {

        // Does nothing while inactive or before the table reports ready, and needsRefresh stays
        // set until then.
        if (active && table.isReady()) {
            if (needsRefresh) {
                refreshRows();
                needsRefresh = false;
            }
            // Buffered operations run in the order getOperations returns them, against the table's
            // backing items rather than its displayed items.
            this.pendingOps.getOperations().forEach(op -> op.accept(table.getBackingItems()));
        }
    }


    public void saveColumnPrefs() {
        // Hands the current table, list and column manager to the inherited install; load calls
        // this right after the columns are rebuilt.
        install(table, urlList3, columnStateMgr2);
    }


    @Override
    public ColumnPrefsAccess getColumnPrefsAccess() {
        return columnStateMgr2;
    }


    @Override
    protected <V extends TableColumnBase<AbstractSpiderUrl, ?>> List<V> createColumns(
            List<ColumnData> activeColumnDefs) {

        // Builds fresh columns for the given definitions only, without a position column.
        @SuppressWarnings("unchecked")
        List<V> columns = (List<V>) findTableColumns(activeColumnDefs);
        return columns;
    }


    @Override
    protected List<TableColumnBase<AbstractSpiderUrl, ?>> tableColumns() {
        // A new list, so later changes to the table's columns do not affect what was returned.
        return table.getColumns().stream()
                .collect(Collectors.toList());
    }


    @Override
    protected void beforeHide() {
        table.getSelectionModel().clearSelection();
    }


    private ColumnData getColumnDef(TableColumnBase<AbstractSpiderUrl, ?> column) {
        // Relies on each column's user data being a ColumnData, set when the column was built; any
        // other value throws ClassCastException.
        return ((ColumnData) column.getUserData());
    }


    /**
     * Updates tab UI when the selection changes.
     *
     */
    @SuppressWarnings("unchecked")
    private void handleSelection() {

        AbstractSpiderUrl url = table.getSelectionModel().getSelectedItem();

        if (url == null) {
            selectionHandler.clearViews();
        } else {
            // Details are shown only when exactly one row is selected; with several rows selected,
            // the views are left as they were.
            if (table.getSelectionModel().getSelectedItems().size() == 1) {
                selectionHandler.forwardSerpEvent(this);
                selectionHandler.showUrlDetails(url);
            } else {
                // do nothing
            }
        }
    }


    /**
     * Loads the table data.
     *
     * @param urlList.. the URL list of choice.
     */
    private void load(SpiderURLList urlList) {
        // Runs first, so the details of a row from the previous list are not shown against the new
        // one.
        selectionHandler.clearViews();
        // clear previous views..
        this.urlList3 = urlList;
        // create a new view each time
        table = new SortedTableView<AbstractSpiderUrl>();
        // Needs urlList3 set already, because the placeholder message is built from it.
        updatePlaceholder();
        table.setId(ControlIds.masterListTableViewId(tableId));
        // The column manager now targets this new table, so the rebuildColumns call below adds its
        // columns here.
        columnStateMgr2.setTableView(table);
        // setup a listener to update the count label
        this.itemsListener = c -> updateFilterTotal();
        // Added before populateRows, so the initial bulk copy already updates the count label.
        table.getItems().addListener(itemsListener);
        table.setTableMenuButtonVisible(true);

        table.getSelectionModel().selectedItemProperty()
                .addListener((ChangeListener<AbstractSpiderUrl>) (observable, oldValue, newValue) -> {
                    // we ignore selection going away..
                    if (newValue != null) {
                        handleSelection();
                    }
                });

        // Created before the columns are built, because each column's cell factory is given this
        // selection model.
        this.selectionModel = new ListTableSelectionModel<>(table);

        SeoRowContextMenuData contextMenuData = new SeoRowContextMenuData(columnSettings,
                filterState, tableOptions, selectionHandler);
        new TableContextMenu<>(selectionModel,
                new ListTableViewCopyHandler<>(table),
                contextMenuData).enable();

        // Position column first, then the list's columns, all going to the table set on the
        // manager above.
        columnStateMgr2.rebuildColumns(buildTableColumns());
        saveColumnPrefs();

        // Runs last, after the columns exist; it also swaps in a fresh pending-operations buffer.
        populateRows();
    }


    private void unload() {
        // Only detaches listeners and resets the label; updateView removes the old table from the
        // container.
        urlList3.removeListener(loadListener);
        table.getItems().removeListener(itemsListener);
        countLabel.setText("0");
    }


    private void populateRows() {

        // Locking the list makes the copy and the listener registration one step, so for writers
        // that lock the same list, no change can fall between the two.
        synchronized (urlList3) {

            final List<AbstractSpiderUrl> items = table.getBackingItems();
            items.addAll(urlList3.getList());

            // start a fresh pending operations buffer
            pendingOps = new ListOperationsBuffer();

            // allow the load listener to snap up all updates to this list from now onwards
            urlList3.addListener(loadListener);
        }
    }


    private List<TableColumnBase<AbstractSpiderUrl, ?>> buildTableColumns() {

        List<TableColumnBase<AbstractSpiderUrl, ?>> columns = new ArrayList<>();
        // Position column first, then one column per definition, in the order of the loaded list's
        // column strategy.
        columns.add(createPosColumn());
        columns.addAll(findTableColumns(urlList3.getColumnStrategy().getColumns()));
        return columns;
    }


    final List<TableColumn<AbstractSpiderUrl, ?>> findTableColumns(List<ColumnData> activeColumnDefs) {

        List<TableColumn<AbstractSpiderUrl, ?>> columns = new ArrayList<>();
        for (ColumnData colDef : activeColumnDefs) {
            // Cell values come from each definition's createProperty, applied to the row's URL.
            final TableColumn<AbstractSpiderUrl, ?> column = createColumn(colDef,
                    c -> colDef.createProperty(c.getValue()));
            columns.add(column);
        }
        return columns;
    }


    @SuppressWarnings("unchecked")
    private <T> TableColumn<AbstractSpiderUrl, T> createColumn(ColumnData colDef,
            Callback<TableColumn.CellDataFeatures<AbstractSpiderUrl, T>, ObservableValue<?>> cellProperty) {

        final TableColumn<AbstractSpiderUrl, T> column = new TableColumn<>(colDef.getName());

        // specify a cell factory (for formatting the cell values)..
        final ComposableTableCellFactory<AbstractSpiderUrl, T> cellFactory = new ComposableTableCellFactory<>(
                Arrays.asList(
                        new MouseSelectCellBehaviour<>(),
                        new ValueFormatterCellBehaviour<>(v -> colDef.format(v))),
                selectionModel);
        // The cell factory combines mouse selection with the definition's own value formatting,
        // and shares the tab's selection model.
        column.setCellFactory(cellFactory.getTableCellFactory());
        column.setPrefWidth(colDef.getWidth());
        // Stored so that getColumnDef and searching can map a column back to its definition.
        column.setUserData(colDef);
        // Returns null when the definition has no value for the row, and JavaFX then shows an
        // empty cell; createProperty is only called when a value exists.
        column.setCellValueFactory(c -> {

            if (colDef.getValue(c.getValue()) != null) {
                return (ObservableValue<T>) cellProperty.call(c);
            }
            return null;
        });

        // some columns provide their own comparator
        if (colDef.getComparator() != null) {
            // Without a comparator of its own, the column keeps JavaFX's default comparator.
            column.setComparator(colDef.getComparator());
        }

        return column;
    }


    private TableColumn<AbstractSpiderUrl, ?> createPosColumn() {

        // Cells show 1-based row numbers: the third of the table's current items shows 3, found
        // with indexOf each time a cell asks for its value.
        TableColumn<AbstractSpiderUrl, Integer> column = new TableColumn<>("");
        // The header is empty. Values come from the row's position in the table, not from the list's
        // column definitions.
        column.setCellValueFactory(c -> new ReadOnlyObjectWrapper<>(c.getTableView().getItems().indexOf(c.getValue()) + 1));
        ComposableTableCellFactory<AbstractSpiderUrl, Integer> cellFactory = new ComposableTableCellFactory<>(
                Arrays.asList(
                        new MouseSelectCellBehaviour<>(),
                        new PosCellBehaviour<>(column)),
                selectionModel);
        column.setCellFactory(cellFactory.getTableCellFactory());
        // A PosColumn as user data keeps getColumnDef and the search filters working on this
        // column too.
        column.setUserData(new PosColumn());

        return column;
    }


    private List<ColumnData> findSearchColumns() {

        // Read once per search; any column whose base name is in this list is searched, so two
        // columns sharing a base name are both included.
        List<String> columnNames = columnNameSupplier.get();

        return tableColumns().stream()
                .map(this::getColumnDef)
                .filter(c -> columnNames.contains(c.getBaseName()))
                .collect(Collectors.toList());
    }


    @Override
    public void onStart() {
        // Starting a crawl only redraws the cells and the placeholder.
        refreshRows();
    }


    @Override
    public void onFinish() {
        // Finishing a crawl does the same redraw as starting one.
        refreshRows();
    }


    @Override
    public void refreshRows() {
        updatePlaceholder();
        // TableView.refresh makes the cells re-read their values without rebuilding the item list.
        table.refresh();
    }


    private void updatePlaceholder() {
        // Rebuilt in full on every call from the list, the loading flag and the analysis config,
        // so urlList3 and table must both be set.
        table.setPlaceholder(
                PlaceholderUtils.createTextPlaceholder(
                        FilterMessages.getEmptyFilterMessage(
                                urlList3,
                                loading,
                                configSupplier,
                                config.getCrawlAnalysisConfig()),
                        TextAlignment.CENTER));
    }
}
