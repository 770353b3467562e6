package uk.co.mivotor.utils.ui.javafx.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javafx.animation.Animation;
import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.scene.control.TableColumnBase;
import javafx.util.Duration;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.prefs.Preferences;
import uk.co.mivotor.utils.prefs.PreferencesFactory;
import uk.co.mivotor.utils.prefs.PrefsColumnData;
import uk.co.mivotor.utils.prefs.PrefsColumnDataIO;
import uk.co.mivotor.utils.utils.SortType;

/**
 * Manages the linking of table columns in the UI to column preferences data persisted to the preferences file.
 * The type parameter S is the row type of the table columns upon which this class acts.
 *
 * @param <S> the row type
 */
public abstract class AbstractColumnStateMgr<S> implements ColumnPrefsAccess {

    private static final Logger logger = LogManager.getLogger(AbstractColumnStateMgr.class);

    private final List<ColumnPrefsGetter> columnGetters;
    private final String tableName;
    private final Preferences preferences;
    private final ColumnChangeListener columnChangeListener = new ColumnChangeListener();
    private final Map<String, ColumnWidthChangeListener> columnWidthListeners = new HashMap<>();
    private final PrefsColumnDataIO prefsIO;
    private List<PrefsColumnData> columnPrefs;

    public AbstractColumnStateMgr(List<ColumnPrefsGetter> columnGetters, String tableName) {
        this.columnGetters = columnGetters;
        this.tableName = tableName;
        preferences = PreferencesFactory.getPreferences(getClass(), tableName);
        prefsIO = new PrefsColumnDataIO(preferences);
        columnPrefs = prefsIO.readPrefsColumnDataList();

        applySearchDefaults(columnPrefs);


        // Stored prefs are replaced by defaults when empty or when a configured column is missing,
        // which also drops the user's layout.
        if (columnPrefs.isEmpty() || identifyNewColumns(columnPrefs,columnGetters)) {
            resetColumnPrefs();
        }
    }

    private boolean identifyNewColumns(List<PrefsColumnData> storedColumns, List<? extends ColumnPrefsGetter> realColumnNames) {
        List<String> canonicalNamesFromStore = storedColumns.stream().map(PrefsColumnData::getCanonicalName).collect(Collectors.toList());
        List<String> realCannonicalNames = realColumnNames.stream().map(ColumnPrefsGetter::getCanonicalName).collect(Collectors.toList());

        // Same list as realCannonicalNames; removeAll mutates it, which is fine since it is a
        // local copy of the names.
        List<String> newColumns = realCannonicalNames;
        newColumns.removeAll(canonicalNamesFromStore);

        boolean hasNewCols = !newColumns.isEmpty();

        if (hasNewCols) {
            logger.info("New default columns have been added that are not stored in prefs file: " + tableName +
                    ", new cols: " + System.lineSeparator() + newColumns);
        }

        return hasNewCols;
    }


    /**
     * Makes the given <code>TableColumnBase</code>s visible, i.e. that columns exist in the relevant <code>TableView</code>
     * and that their visibility in the column preferences has been updated.
     *
     * @param columns the columns to be made visible
     */
    public void showColumns(List<TableColumnBase<S, ?>> columns) {
        for(TableColumnBase<S, ?> column : columns) {
            ColumnPrefsGetter prefsGetter = (ColumnPrefsGetter) column.getUserData();
            int idx = indexOfColumn(prefsGetter.getCanonicalName());
            PrefsColumnData columnData = columnPrefs.get(idx);
            columnData.setColVisible(true);
        }
        showDynamicColumns(columns);
    }

    /**
     * Removes the input <code>TableColumnBase</code>s from the relevant <code>TableView</code>
     * and updates the relevant preferences.
     *
     * @param columns the columns to be removed
     */
    public void hideColumns(List<TableColumnBase<S, ?>> columns) {
        for(TableColumnBase<S, ?> column : columns) {
            ColumnPrefsGetter prefsGetter = (ColumnPrefsGetter) column.getUserData();
            int idx = indexOfColumn(prefsGetter.getCanonicalName());
            PrefsColumnData columnData = columnPrefs.get(idx);
            columnData.setColVisible(false);
            removeTableColumn(column);
        }
        saveColumnPrefs();
    }

    /**
     * Adds the visible <code>TableColumnBase</code>s into the relevant <code>TableView</code> and
     * subscribes their corresponding <code>ColumnWidthChangeListener</code>
     *
     * @param columns the columns to become visible
     * @param <V> the type of the <code>TableColumnBase</code>s
     */
    public <V extends TableColumnBase<S, ?>> void showDynamicColumns(List<V> columns) {
        // The visible-columns listener is detached while inserting so the insertions are not read
        // as user moves.
        detachVisibleListener();
        for (TableColumnBase<S, ?> tableColumn : columns) {

            int colIdx = -1;

            ColumnPrefsGetter columnPrefsGetter = (ColumnPrefsGetter) tableColumn.getUserData();
            colIdx = indexOfColumn(columnPrefsGetter.getCanonicalName());

            PrefsColumnData columnData;
            // An unknown column is a new dynamic one; it is visible if any column sharing its base
            // name is visible, or always when not dynamic.
            if (colIdx == -1) {
                boolean visible = true;

                if (columnPrefsGetter.isDynamic()) {
                    String baseName = columnPrefsGetter.getBaseName();
                    visible = columnPrefs.stream()
                            .filter(cp -> cp.getBaseName().equals(baseName))
                            .anyMatch(PrefsColumnData::isVisible);
                }

                columnData = new PrefsColumnData(columnPrefsGetter.getCanonicalName(),
                        columnPrefsGetter.getBaseName(),
                        columnPrefsGetter.getGroupName(), columnPrefsGetter.getWidth(), visible,
                        SortType.UNSORTED, false);
                colIdx = insertColumn(columnData, columnPrefs);
            }
            else {
                columnData = columnPrefs.get(colIdx);
            }

            if (columnData.isVisible()) {
                tableColumn.setPrefWidth(columnData.getWidth());
                setSortType(tableColumn, columnData.getSortType());
                // Iterate backwards in the preferences, finding the first visible column to be previous in order
                // to our target column. Then find that in the table and insert our target column directly after.
                // If none found, then insert at the zero index.
                boolean prevFound = false;
                int tableIdx = 0; // Default is to take first spot in the table.
                int iidx = colIdx;
                List<TableColumnBase<S, ?>> visCols = getVisibleTableColumns();
                // For example prefs order A,B,C with only A shown: inserting C walks back past B
                // (not in the table) to A and lands at table index 1.
                while ((--iidx)>=0 && !prevFound) {
                    PrefsColumnData prevColData = columnPrefs.get(iidx);
                    for (int col = 0; col < visCols.size(); col++) {
                        TableColumnBase<S, ?> tableCol = visCols.get(col);
                        ColumnPrefsGetter prefsGet = (ColumnPrefsGetter) tableCol.getUserData();
                        if (prefsGet.getCanonicalName().equals(prevColData.getCanonicalName())) {
                            prevFound = true;
                            tableIdx = col + 1; // + 1, as we want the position after the found column.
                            break;
                        }
                    }
                }

                addTableColumn(tableIdx, tableColumn);

                // A column shown again replaces its old width listener, so only one listener per
                // canonical name is subscribed.
                ColumnWidthChangeListener existingListener =
                        columnWidthListeners.get(((ColumnPrefsGetter) tableColumn.getUserData()).getCanonicalName());

                if (existingListener != null) {
                    existingListener.unsubscribe();
                    columnWidthListeners.remove(((ColumnPrefsGetter) tableColumn.getUserData()).getCanonicalName());
                }

                ColumnWidthChangeListener columnWidthListener =
                        new ColumnWidthChangeListener(tableColumn);

                columnWidthListener.subscribe();
                columnWidthListeners.put(((ColumnPrefsGetter) tableColumn.getUserData()).getCanonicalName(), columnWidthListener);
            }
        }

        // Save preferences as dynamic columns may have been added.
        saveColumnPrefs();
        attachVisibleListener();
    }

    /**
     * Resets the column prefs to their default values and calls <code>createColumns</code> to rebuild the
     * columns in the <code>TableView</code>.
     */
    public void resetColumns() {
        logger.info("User reset columns in table " + tableName);
        resetColumnPrefs();
        rebuildColumns(createColumns());
    }

    /**
     * Removes all current columns from the <code>TableView</code> and rebuilds it with the given columns
     *
     * @param newColumns the new columns to be used, instead of the current ones in the <code>TableView</code>
     * @param <V> the type of the <code>TableColumnBase</code>s
     */
    public <V extends TableColumnBase<S, ?>> void rebuildColumns(List<V> newColumns) {
        // Listeners are removed before clearing so the cleared columns do not write zero widths or
        // moves into the prefs.
        detachVisibleListener();
        columnWidthListeners.values().forEach(ColumnWidthChangeListener::unsubscribe);
        columnWidthListeners.clear();
        clearTableColumns();
        showDynamicColumns(newColumns);
        attachVisibleListener();
    }

    /**
     * Returns the list of column data read from the underlying preferences file.
     *
     * @return the list of column data
     */
    @Override
    public List<PrefsColumnData> getColumnPrefs() {
        return columnPrefs;
    }

    /**
     * Saves (to preferences) the current list of data related to columns of the <code>TableView</code>.
     */
    @Override
    public void saveColumnPrefs() {
        // Searches are re-enabled from defaults if none remain enabled before each save.
        applySearchDefaults(columnPrefs);
        // The store is cleared first so entries for columns no longer in the list are not left
        // behind.
        prefsIO.clear();
        prefsIO.writePrefsColumnDataList(columnPrefs);
    }

    /**
     * Returns the list of currently visible columns in the <code>TableView</code>.
     *
     * @return a list of the columns
     * @param <V> the type parameter. This needs to be a <code>TableColumnBase</code>.
     */
    protected abstract <V extends TableColumnBase<S, ?>> ObservableList<V> getVisibleTableColumns();

    protected abstract SortType toSortType(TableColumnBase<S, ?> tableColumnBase);

    /**
     * Sets the sort type (ascending, descending, unsorted) for the given <code>TableColumnBase</code>.
     *
     * @param tableColumn the target column
     * @param sortType the sort direction
     */
    protected abstract void setSortType(
            TableColumnBase<S, ?> tableColumn, SortType sortType);

    /**
     * Removes all table columns from the <code>TableView</code>
     */
    protected abstract void clearTableColumns();

    /**
     * Creates the table columns.
     *
     * @return a list of the newly created table columns
     */
    protected abstract List<TableColumnBase<S, ?>> createColumns();

    /**
     * Adds the given column to the <code>TableView</code> (in the last position).
     *
     * @param tableColumn the column to be added
     */
    protected abstract void addTableColumn(TableColumnBase<S, ?> tableColumn);

    /**
     * Adds the given column to the <code>TableView</code>, in the given index.
     *
     * @param idx the index
     * @param tableColumn the column to be added
     */
    protected abstract void addTableColumn(int idx, TableColumnBase<S, ?> tableColumn);

    /**
     * Removes the given <code>TableColumnBase</code> from the <code>TableView</code>
     *
     * @param tableColumn the column to be removed
     */
    protected abstract void removeTableColumn(TableColumnBase<S, ?> tableColumn);

    private List<PrefsColumnData> buildDefaultColumnPrefs() {
        List<PrefsColumnData> defaultColumnPrefs = new ArrayList<>();
        for (ColumnPrefsGetter col : columnGetters) {
            PrefsColumnData columnData;
            columnData = new PrefsColumnData(col.getCanonicalName(),
                    col.getBaseName(), col.getGroupName(), col.getWidth(),
                    true, SortType.UNSORTED, col.isDefaultSearchEnabled());

            insertColumn(columnData, defaultColumnPrefs);
        }

        return defaultColumnPrefs;
    }

    /**
     * Inserts after the last entry of the same group, or appends when the group is new; returns
     * the insert index.
     */
    private static int insertColumn(PrefsColumnData colData, List<PrefsColumnData> colDataList) {
        int idx = -1;
        List<String> groups = colDataList.stream().map(PrefsColumnData::getGroupName).collect(Collectors.toList());
        idx = groups.size();

        for (int i = groups.size() - 1; i >= 0; i--) {
            String group = groups.get(i);
            if (group.equals(colData.getGroupName())) {
                idx = i + 1;
                break;
            }
        }

        if (idx < colDataList.size()) {
            colDataList.add(idx, colData);
        }
        else {
            colDataList.add(colData);
        }

        return idx;
    }

    /**
     * Only acts when no column has search enabled, so a user's own selection is kept.
     */
    private void applySearchDefaults(List<PrefsColumnData> columnPrefs) {
        // If there are no enabled searches, then apply the defaults.
        boolean searchEnabled = columnPrefs.stream().anyMatch(PrefsColumnData::isSearchEnabled);

        if (!searchEnabled) {
            List<? extends ColumnPrefsGetter> searchDefaults = columnGetters
                    .stream()
                    .filter(ColumnPrefsGetter::isDefaultSearchEnabled)
                    .collect(Collectors.toList());

            for(ColumnPrefsGetter col : searchDefaults) {
                for(PrefsColumnData colPrefs : columnPrefs) {
                    if (col.getCanonicalName().equals(colPrefs.getCanonicalName())) {
                        colPrefs.setSearchEnabled(true);
                        break;
                    }
                }
            }
        }
    }

    private int indexOfColumn(String canonicalName) {
        return IntStream.range(0, columnPrefs.size()).filter(idx ->
                columnPrefs.get(idx).getCanonicalName().equals(canonicalName)
        ).findFirst().orElse(-1);
    }

    private void attachVisibleListener() {
        // Removed first so attaching twice never registers a duplicate listener.
        getVisibleTableColumns().removeListener(columnChangeListener);
        getVisibleTableColumns().addListener(columnChangeListener);
    }

    private void detachVisibleListener() {
        getVisibleTableColumns().removeListener(columnChangeListener);
    }

    private void resetColumnPrefs() {
        columnPrefs = buildDefaultColumnPrefs();
        saveColumnPrefs();
    }

    /**
     * Stores the width of a column in the preferences when the column is resized.
     */
    public class ColumnWidthChangeListener implements ChangeListener<Number> {

        private final TableColumnBase<S, ?> column;
        private AbstractColumnStateMgr manager;
        private final Timeline timeline;

        public ColumnWidthChangeListener(TableColumnBase<S, ?> column) {
            this.manager = AbstractColumnStateMgr.this;
            this.timeline = new Timeline();
            this.column = column;
        }

        public void subscribe() {
            column.widthProperty().addListener(this);
        }

        public void unsubscribe() {
            column.widthProperty().removeListener(this);
        }

        @Override
        public void changed(ObservableValue<? extends Number> observable,
                            Number oldValue, Number newValue) {
            // Debounce width changes: the width is only stored once no further change
            // has arrived for 150ms.
            //
            // Replace the previous timeline with a new one each time the value changes to reset the delay.
            if (timeline.getStatus() == Animation.Status.RUNNING) {
                timeline.stop();
                timeline.getKeyFrames().clear();
            }

            // Set widths of this column in reaction to change during user adjustments.
            timeline.getKeyFrames().add(
                    new KeyFrame(Duration.millis(150), event-> {
                        int wideInt = newValue.intValue();
                        int colIdx = manager.indexOfColumn(((ColumnPrefsGetter) column.getUserData()).getCanonicalName());
                        PrefsColumnData columnData = (PrefsColumnData) manager.columnPrefs.get(colIdx);
                        columnData.setWidth(wideInt);
                        manager.saveColumnPrefs();
                    }));
            timeline.play();
        }
    }

    /**
     * Listens for replacements in the list of visible <code>TableColumnBase<S, ?></code>'s and
     * updates the column order in the preferences when a column has been moved.
     */
    public class ColumnChangeListener implements
            ListChangeListener<TableColumnBase<S, ?>> {

        private AbstractColumnStateMgr manager;

        public ColumnChangeListener() {
            this.manager = AbstractColumnStateMgr.this;
        }

        @Override
        public void onChanged(Change<? extends TableColumnBase<S, ?>> change) {
            // Only the first change of the batch is inspected; drags arrive as a replacement of
            // the list.
            change.next();
            if (!change.wasReplaced()) return;

            List<? extends TableColumnBase<S, ?>> removed = change.getRemoved();
            List<? extends TableColumnBase<S, ?>> newCols = change.getList();

            // Finds the first position where names differ between the list now and the removed
            // list, and moves that prefs entry to match.
            for(int idx = 0; idx<removed.size(); idx++) {
                TableColumnBase<S, ?> oldCol = removed.get(idx);
                TableColumnBase<S, ?> newCol = newCols.get(idx);
                String oldName = ((ColumnPrefsGetter) oldCol.getUserData()).getCanonicalName();
                String newName = ((ColumnPrefsGetter) newCol.getUserData()).getCanonicalName();

                if (!oldName.equals(newName)) {
                    // A column dragged right leaves its old successor at this position; it then goes
                    // after its new predecessor. Otherwise the column here goes before the old one.
                    boolean movedRight = idx + 1 < removed.size() && removed.get(idx + 1) == newCol
                            && newCols.indexOf(oldCol) > 0;
                    String movedName = movedRight ? oldName : newName;
                    String anchorName = movedRight
                            ? ((ColumnPrefsGetter) newCols.get(newCols.indexOf(oldCol) - 1).getUserData()).getCanonicalName()
                            : oldName;
                    int oldIdx = manager.indexOfColumn(movedName);
                    int newIdx = manager.indexOfColumn(anchorName);

                    if (oldIdx != -1 && newIdx != -1) {
                        logger.info("Column " + movedName + " moved next to " + anchorName);
                        // The anchor index is looked up again after removal, as removal shifts later indices.
                        PrefsColumnData columnPrefs = (PrefsColumnData) manager.columnPrefs.remove(oldIdx);
                        newIdx = manager.indexOfColumn(anchorName) + (movedRight ? 1 : 0);
                        manager.columnPrefs.add(newIdx, columnPrefs);
                    }
                    break;
                }
            }

            // Saved on every change, including non-moves.
            manager.saveColumnPrefs();
        }
    }
}
