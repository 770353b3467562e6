/*
 * Shows crawl results as a tree table of URL path segments: a leading Path column followed by data
 * columns taken from the URL list's column strategy. Both buildView and updateView go through
 * initTable. It builds a fresh TreeTableView, UrlTreeSwitcher, selection model, columns and
 * context menu, and then registers resultsListener on the list. ResultsTableListener feeds row
 * changes into tableData and sets needsRefresh, which onTabActivated consumes. Selection changes
 * drive the detail views through the ExportModel. The empty-table placeholder is recomputed from
 * the list, the analysing flag and the analysis config.
 */
package seo.spider.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.scene.control.Label;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.SortEvent;
import javafx.scene.control.TableColumnBase;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;
import javafx.scene.text.TextAlignment;
import javafx.stage.Window;
import javafx.util.Callback;

import seo.spider.columndata.ColumnData;
import seo.spider.columndata.PathColumn;
import seo.spider.config.SpiderConfig;
import seo.spider.results.SpiderURLList;
import seo.spider.results.SpiderUrlListener;
import seo.spider.ui.filter.TreeExpander;

import uk.co.mivotor.seospider.analysis.CrawlAnalysisTask;
import uk.co.mivotor.ui.ControlIds;
import uk.co.mivotor.ui.contextmenus.ColumnMenuBuilder;
import uk.co.mivotor.ui.contextmenus.TableContextMenuFactory;
import uk.co.mivotor.utils.ui.javafx.util.ColumnPrefsAccess;
import uk.co.mivotor.utils.ui.javafx.util.ColumnPrefsGetter;
import uk.co.mivotor.utils.ui.javafx.util.PlaceholderUtils;
import uk.co.mivotor.utils.ui.table.ComposableTableCellFactory;
import uk.co.mivotor.utils.ui.table.MouseSelectCellBehaviour;
import uk.co.mivotor.utils.ui.table.TreeTableSelectionModel;
import uk.co.mivotor.utils.ui.table.ValueFormatterCellBehaviour;
import uk.co.mivotor.utils.ui.table.contextmenu.TableContextMenu;
import uk.co.mivotor.utils.ui.table.contextmenu.TreeTableViewCopyHandler;
import uk.co.mivotor.utils.utils.NumberFormat;

public class TreeTableResultsPanel extends ColumnMenuBuilder<TreeItem<TreeItemData>> implements StartStopListener, ResultsTableView
{
	/** Results URL list listener. */
	private final SpiderUrlListener resultsListener = new ResultsTableListener(this);
	
	/** Additional menu actions to be applied to table context menu items. */
	private final MainController actionProvider;
	
	/** Current crawl activity state, passed to the context menu. */
	private final ActivityState crawlState;
	
	/** Export dialog handler, passed to the context menu. */
	private final FileExportDialogHandler progressTracker;
	
	/** Receives the current selection. */
	private final ExportModel selectionHandler;
	
	/** Owner window. */
	private final Window owner;
	
	/** Currently displayed URL data list. */
	UrlTreeSwitcher tableData;
	
	/** Currently displayed URL model. */
	private SpiderURLList urlList2;
	
	/** Tree table selection model. */
	private TreeTableSelectionModel<TreeItemData> selectionModel;
	
	/** Used to monitor changes to the results model. */
	volatile boolean needsRefresh;
	
	/** Manages columns, and resets columns or finds columns for a tree table view. */
	final TreeTableColumnStateMgr<TreeItem<TreeItemData>, TreeItemData> columnManager;
	
	/** Performs tree structure functions, including expanding & collapsing nodes. */
	final TreeExpander treeActions;
	
	/** Cached view id. */
	private final String viewId;
	
	/** Column name supplier. */
	private final Supplier<List<String>> columnNameSupplier;
	
	/** Count label next to the filter field above the table. */
	private final Label countLabel;
	
	/** Tree table showing the URL tree. */
	TreeTableView<TreeItemData> treeTable;
	
	/** Current search string. */
	private String searchText = "";
	
	/** True while a mouse button is pressed on the table. */
	private boolean mousePressed;
	
	/**
	 * Used only to supply the crawl analysis config when the placeholder message is chosen.
	 */
	private final SpiderConfig spiderConfig;
	
	/** True while a crawl is being analysed. */
	private boolean analysing;
	
	/**
	 * Passed unchanged to FilterMessages when the placeholder text is built.
	 */
	private final Supplier<Optional<CrawlAnalysisTask>> configSupplier;
	
	/**
	 * Holds treeTable; updateView swaps tables inside it, so buildView must have run before
	 * updateView is called.
	 */
	private StackPane container;
	
	public TreeTableResultsPanel(final Supplier<List<String>> columnNameSupplier, 
			final Label countLabel, final MainController actionProvider, final ActivityState crawlState,
			final FileExportDialogHandler progressTracker, final ExportModel selectionHandler,
			final List<ColumnPrefsGetter> columnGetters, final String viewId, final Window owner,
			final Supplier<Optional<CrawlAnalysisTask>> configSupplier, final SpiderConfig spiderConfig)
	{
		this.columnNameSupplier = columnNameSupplier;
		this.countLabel = countLabel;
		this.actionProvider = actionProvider;
		this.crawlState = crawlState;
		this.progressTracker = progressTracker;
		this.selectionHandler = selectionHandler;
		this.owner = owner;
		this.configSupplier = configSupplier;
		this.spiderConfig = spiderConfig;

		// A copy is taken so that inserting the PathColumn at index 0 leaves the caller's list
		// untouched; the insert matches buildColumnList, which always puts the Path column first.
		final List<ColumnPrefsGetter> columns = new ArrayList<>(columnGetters);
		columns.add(0, new PathColumn());
		
		// The supplier calls buildColumnList lazily, and that reads urlList2, so the manager must
		// not call it before initTable has set the list.
		columnManager = new TreeTableColumnStateMgr<>(columns, viewId, () -> buildColumnList().stream().collect(Collectors.toList()));
		treeActions = new TreeExpander(owner);
		this.viewId = viewId;
	}
	
	@Override
	public void setActivity(final SpiderActivity activity)
	{
		// analysing is reset on every call and set only for ANALYSING_CRAWL, so any other activity
		// drops the analysing placeholder message.
		analysing = false;
		switch (activity)
		{
			case LOADING_FROM_DISK:
				// Loading from disk detaches the results listener so row events are no longer
				// forwarded; initTable registers it again when a view is next built.
				urlList2.removeListener(resultsListener);
				break;
			case ANALYSING_CRAWL:
				analysing = true;
				break;
			default:
				// do nothin
		}
		updatePlaceholder();
	}
	
	@Override
	public void showTree()
	{
		refreshRows();
	}
	
	@Override
	public void showList()
	{
		tableData.clear();
	}
	
	@Override
	public void refresh()
	{
		// Clearing analysing before refreshRows makes the rebuilt placeholder lose the analysing
		// message.
		analysing = false;
		refreshRows();
	}
	
	@Override
	public void setSortOrder(final ActivityState state)
	{
		// donothin
	}
	
	@Override
	public StackPane buildView(final SpiderURLList urlList, final ActivityState state)
	{
		initTable(urlList);
		container = new StackPane();
		container.getChildren().add(treeTable);
		return container;
	}

	
	@Override
	public void updateView(final SpiderURLList urlList, final ActivityState state) 
	{
		// The listener has to be removed while urlList2 still refers to the old list, because
		// initTable replaces urlList2 and registers on the new one; in the reverse order the old
		// list would keep notifying this panel.
		removeListener();
		container.getChildren().remove(treeTable);
		
		initTable(urlList);
		
		container.getChildren().add(treeTable);
	}
	
	@Override
	public void applySearch(final String searchText)
	{
		this.searchText = searchText;
		// The filter receives only current columns whose base name the column name supplier knows
		// (see getKnownColumnPrefs).
		tableData.setFilter(this.searchText, getKnownColumnPrefs());
	}
	
	public void buildColumnMenuItems() 
	{
		updateDetailPanel();
	}
	
	@Override
	public int getTotalRowCount() 
	{
		// Counts every URL in the list, unlike getDisplayedRowCount, which asks the tree data and
		// so reflects any filter set by applySearch.
		return urlList2.size();
	}
	
	@Override
	public int getDisplayedRowCount() 
	{
		return tableData.getCount();
	}
	
	@Override
	public void resetColumns() 
	{
		columnManager.resetColumns();
	}
	
	@Override
	public List<String> getFilters()
	{
		// Returns header texts of visible leaf columns, the Path column included.
		return treeTable.getVisibleLeafColumns().stream().map(c -> c.getText()).collect(Collectors.toList());
	}
	
	@Override
	public List<String> getSearchColumns()
	{
		// Relies on each column carrying its ColumnData as user data, which createPathColumn and
		// createDataColumn set. Path is dropped, and distinct removes repeats where visible
		// columns share a base name.
		return treeTable.getVisibleLeafColumns().stream()
				.map(c -> getColumnData(c))
				.map(ColumnData::getBaseName)
				.filter(name -> !"Path".equals(name))
				.distinct()
				.collect(Collectors.toList());
	}
	
	@Override
	public void onTabActivated(final boolean isSelected)
	{
		// Nothing happens while a mouse button is held on the table or when the tab is deselected.
		// In that case needsRefresh stays set until a later activation.
		if (isSelected && !mousePressed)
		{ 
			if (needsRefresh)
			{
				treeTable.refresh();
				needsRefresh = false;
			}
			// Flush runs before the count label is read, so the label shows the count after
			// pending changes.
			tableData.flush();
			countLabel.setText(NumberFormat.USER.format(tableData.getCount()));
		}
	}
	
	public void saveColumnLayout()
	{
		// Hands the current table, list and column manager to the inherited install; initTable
		// calls this right after rebuilding columns.
		install(treeTable, urlList2, columnManager);
	}
	
	@Override
	public void updateFilterTotal()
	{
		countLabel.setText(NumberFormat.USER.format(tableData.getCount()));
	}
	
	@Override
	public ColumnPrefsAccess getColumnPrefsAccess()
	{
		return columnManager;
	}
	
	@Override
	public void onStart()
	{
		// Redraws cells so that visible rows pick up state at crawl start; onFinish does the same
		// at the end.
		this.treeTable.refresh();
	}
	
	@Override
	public void onFinish()
	{
		this.treeTable.refresh();
	}
	
	@Override
	protected <V extends TableColumnBase<TreeItem<TreeItemData>, ?>> List<V> createColumns(final List<ColumnData> columns)
	{
		// The cast through the raw List lets the concrete TreeTableColumn list satisfy the
		// caller's generic column type; it is an unchecked conversion.
		return (List<V>) (List) findTableColumns(columns);
	}
	
	@Override
	protected List<TableColumnBase<TreeItem<TreeItemData>, ?>> tableColumns()
	{
		// Returns only top-level columns, unlike getFilters and getSearchColumns, which use
		// visible leaf columns.
		return treeTable
				.getColumns()
				.stream()
				.collect(Collectors.toList());
	}
	
	/**
	 * Pre-hook for tab deactivation. Clears the current selection.
	 */
	@Override
	protected void beforeHide()
	{
		treeTable.getSelectionModel().clearSelection();
	}
	
	private ColumnData getColumnData(final TableColumnBase<TreeItem<TreeItemData>, ?> c)
	{
		// Assumes the user data is a ColumnData, which holds for every column this class creates.
		return (ColumnData) c.getUserData();
	}
	
	private List<ColumnData> getKnownColumnPrefs()
	{
		// For example, if the supplier returns [Address] and the columns are Path, Address and
		// Title, only Address's ColumnData is returned.
		final List<String> knownNames = columnNameSupplier.get();
		return tableColumns()
				.stream()
				.map(this::getColumnData)
				.filter(c -> knownNames.contains(c.getBaseName()))
				.collect(Collectors.toList());
	}
	
	/**
	 * Update the detail panel if the selected item is not null.
	 */
	private void updateDetailPanel()
	{
		// The selection model is consulted rather than the event value, so this also serves
		// buildColumnMenuItems.
		final TreeItemData treeItemData = selectionModel.getSelectedItem();
		
		// Details are shown only when exactly one selected row carries a spider URL. With several
		// rows selected nothing changes. When there is no selection, or the row has no URL, the
		// views are cleared.
		if (treeItemData != null && treeItemData.getSpiderURL() != null)
		{
			if (selectionModel.getSelectedItems().size() == 1)
			{
				selectionHandler.forwardSerpEvent(this);
				selectionHandler.showUrlDetails(treeItemData.getSpiderURL());
			}
		}
		else
		{
			selectionHandler.clearViews();
		}
	}
	
	/**
	 * Create a new table view, applying new columns and cell factories as appropriate.
	 * 
	 * @param urlList url list
	 */
	private void initTable(final SpiderURLList urlList)
	{
		// The detail views are cleared first because the new table starts with no selection.
		selectionHandler.clearViews();
		
		this.urlList2 = urlList;
		
		treeTable = new TreeTableView<>();
		
		// mousePressed is tracked with event filters so onTabActivated can tell whether a button
		// is currently held on the table.
		treeTable.addEventFilter(MouseEvent.MOUSE_PRESSED, t -> mousePressed = true);

		treeTable.addEventFilter(MouseEvent.MOUSE_RELEASED, t -> mousePressed = false);
		
		treeTable.setId(ControlIds.masterListTableViewId(viewId));

		columnManager.setTreeView(treeTable);
		// The root is hidden, so its children appear as the top-level rows.
		treeTable.setShowRoot(false);
		treeTable.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		treeTable.getSelectionModel().setCellSelectionEnabled(true);
		treeTable.setTableMenuButtonVisible(true);
		
		// A null new item is ignored, so clearing the selection (on sort or beforeHide) does not
		// itself rebuild the detail panel.
		treeTable.getSelectionModel().selectedItemProperty().addListener((value, oldItem, newItem) ->
		{
			if (newItem != null)
			{
				updateDetailPanel();
			}
		});

		// Any sort clears the selection.
		final EventHandler<SortEvent<TreeTableView<TreeItemData>>> sortEventHandler = t -> treeTable.getSelectionModel().clearSelection();
		treeTable.setOnSort(sortEventHandler);

		// This needs urlList2 to be set already, since the message depends on the list.
		updatePlaceholder();
		
		// Tree data is recreated for each new list and table; ResultsTableListener writes into
		// this field.
		tableData = new UrlTreeSwitcher(owner, this.urlList2, treeTable);
	
		countLabel.setText("0");
		
		// The selection model is needed by the cell factories created when the columns are rebuilt.
		selectionModel = new TreeTableSelectionModel<>(treeTable);
		columnManager.rebuildColumns(buildColumnList());
		saveColumnLayout();
		
		// The context menu's expand and collapse actions reach the selected row through
		// TreeItemContextActions, and TreeExpander supplies the current level.
		final TableContextMenuFactory contextMenuFactory = new TableContextMenuFactory(actionProvider, 
				crawlState, progressTracker, selectionHandler, new TreeItemContextActions(this), treeActions::getLevel, owner);
		
		new TableContextMenu<>(selectionModel, new TreeTableViewCopyHandler<>(treeTable), contextMenuFactory).enable();
		
		// Registered last, after tableData exists, because listener events write straight into
		// owner.tableData.
		urlList2.addListener(resultsListener);
	}
	
	private void removeListener()
	{
		urlList2.removeListener(resultsListener);
	}
	
	/**
	 * Column order is always Path first, then the strategy's columns in their given order; this
	 * reads urlList2.
	 */
	private List<TreeTableColumn<TreeItemData, ?>> buildColumnList()
	{
		final List<TreeTableColumn<TreeItemData, ?>> columns = new ArrayList<>();
		columns.add(createPathColumn());
		columns.addAll(findTableColumns(urlList2.getColumnStrategy().getColumns()));
		return columns; 
	}

	/**
	 * Create a new column to display the current path at each node in the tree table.
	 * 
	 * @return new column
	 */
	private TreeTableColumn<TreeItemData, String> createPathColumn()
	{
		final TreeTableColumn<TreeItemData, String> pathColumn = new TreeTableColumn<>("Path");
		pathColumn.setPrefWidth(150);
		// Each cell shows the path component stored in that tree node's TreeItemData.
		pathColumn.setCellValueFactory(features -> new SimpleStringProperty(features.getValue().getValue().getPathComponent()));
		// PathColumn user data lets getColumnData and getSearchColumns treat the Path column like
		// the others.
		pathColumn.setUserData(new PathColumn());
		
		// Uses the path cell behaviour in place of a value formatter, sharing the mouse selection
		// behaviour with data columns.
		final ComposableTableCellFactory<TreeItemData, String> cellFactory = new ComposableTableCellFactory<>(
			Arrays.asList(
				new MouseSelectCellBehaviour<TreeItemData, String>(),
				new TreeItemPathCellBehaviour()
			),
			selectionModel);
		
		pathColumn.setCellFactory(cellFactory.getTreeTableCellFactory());
		
		return pathColumn;
	}
	
	/**
	 * Create table column objects from table configuration objects.
	 * 
	 * @param columnData column configuration
	 * @return columns to display
	 */
	final List<TreeTableColumn<TreeItemData, ?>> findTableColumns(final List<ColumnData> columnData)
	{
		final List<TreeTableColumn<TreeItemData, ?>> columns = new ArrayList<>();
		
		for (final ColumnData data : columnData)
		{
			// One column per ColumnData in input order; each reads its value through that
			// ColumnData's createProperty on the row's URL.
			columns.add(createDataColumn(data, f -> data.createProperty(f.getValue().getValue().getSpiderURL())));
		}
		
		return columns;
	}
	
	/**
	 * Armour navigation to individual cell values, and return null if not set.
	 * 
	 * @param <T> cell value type
	 * @param columnData column configuration
	 * @param cellValueExtractor cell value accessor
	 * @return table column
	 */
	private <T> TreeTableColumn<TreeItemData, T> createDataColumn(final ColumnData columnData,
				final Callback<TreeTableColumn.CellDataFeatures<TreeItemData, T>, ObservableValue<?>> cellValueExtractor)
	{
		final TreeTableColumn<TreeItemData, T> tableColumn = new TreeTableColumn<>(columnData.getName());
		tableColumn.setPrefWidth(columnData.getWidth());
		tableColumn.setUserData(columnData);
		tableColumn.setCellValueFactory(features ->
		{
			// Rows without a spider URL, or whose value for this column is null, get a null cell
			// value, so the extractor is never called with a null URL.
			if (features.getValue().getValue().getSpiderURL() == null
					|| columnData.getValue(features.getValue().getValue().getSpiderURL()) == null)
			{
				return null;
			}
			else
			{
				return (ObservableValue<T>) cellValueExtractor.call(features);
			}
		});

		
		// Values are formatted through the column's own ColumnData.format.
		final ComposableTableCellFactory<TreeItemData, T> cellFactory = new ComposableTableCellFactory<>(
				Arrays.asList(
					new MouseSelectCellBehaviour<TreeItemData, T>(),
					// Format cell values with the column's own formatter.
					new ValueFormatterCellBehaviour<TreeItemData, T>(c -> columnData.format(c))
				), 
				selectionModel);
		
		tableColumn.setCellFactory(cellFactory.getTreeTableCellFactory());
		return tableColumn;
	}
	
	@Override
	public void refreshRows()
	{
		// The placeholder is rebuilt before the refresh so an empty table shows current state.
		updatePlaceholder();
		treeTable.refresh();
	}
	
	private void updatePlaceholder()
	{
		// The message comes from FilterMessages, based on the list, the analysing flag, the
		// analysis task supplier and the crawl analysis config.
		treeTable.setPlaceholder(PlaceholderUtils.createTextPlaceholder(FilterMessages.getEmptyFilterMessage(urlList2, analysing, 
				configSupplier, spiderConfig.getCrawlAnalysisConfig()), TextAlignment.CENTER));
	}
}
