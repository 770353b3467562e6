/*
 * Builds the column set for a results table and keeps it in step with incoming results. A subclass
 * supplies its columns, which are stored in an ordered map keyed by canonical name. Columns that
 * report themselves visible are copied into a list, and each column's position in that list is its
 * model index; cells are read by that index. Five update entry points each run an overridable hook
 * that may report added columns, and when one does the visible list is rebuilt and the listener is
 * notified. refreshColumns replaces every column with fresh ones from createColumns.
 */
package seo.spider.displaystrategy;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import seo.spider.columndata.ColumnData;
import seo.spider.results.SpiderUrlListener;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public abstract class AbstractDisplayStrategy implements DisplayStrategy {

    private final String name;

    /**
     * Takes the column list as an argument instead of calling createColumns, because subclass
     * fields are not yet assigned while this constructor runs. The map must be built before the
     * visible list, since buildVisibleColumns reads it.
     */
    protected AbstractDisplayStrategy(List<ColumnData> columns, String name) {
        this.name = name;
        this.columnMap = buildColumnMap(columns);
        this.visibleColumns = buildVisibleColumns();
    }

    /**
     * Builds a new column list from the subclass's own fields; only refreshColumns calls it, after
     * construction has finished.
     */
    protected abstract List<ColumnData> createColumns();

    /**
     * Insertion order of this map fixes the display order of the columns.
     */
    protected LinkedHashMap<String, ColumnData> columnMap;
    /**
     * A column's position in this list equals its model index.
     */
    protected List<ColumnData> visibleColumns;

    @Override
    public List<ColumnData> getColumns() {
        return visibleColumns;
    }

    @Override
    public LinkedHashMap<String, ColumnData> getColumnMap() {
        return columnMap;
    }

    @Override
    public Object getCellValue(AbstractSpiderUrl url, int modelIndex) {
        // Looks the column up by model index in the visible list, so an index outside that list
        // throws IndexOutOfBoundsException.
        return visibleColumns.get(modelIndex).getValue(url);
    }

    @Override
    public void refreshColumns() {
        // Replaces the whole map with new column instances, so state held by the old column
        // objects is dropped; the visible list is then renumbered from the new map.
        columnMap = buildColumnMap(createColumns());
        visibleColumns = buildVisibleColumns();
    }

    @Override
    public UpdateMode getUpdateMode() {
        // Default for strategies that do not override it.
        return UpdateMode.DURING_CRAWL;
    }

    /**
     * Hook for updateRowResults; the default adds nothing, which makes the update a no-op.
     */
    protected void addRowColumns(AbstractSpiderUrl source, List<ColumnData> addedColumns) {
    }

    @Override
    public final void updateRowResults(AbstractSpiderUrl source, SpiderUrlListener resultsNotifier) {
        List<ColumnData> addedColumns = new ArrayList<>();
        addRowColumns(source, addedColumns);
        // An empty list means nothing changed, so there is no rebuild and no callback. The rebuild
        // runs before the callback so the listener sees the new model indexes.
        if (!addedColumns.isEmpty()) {
            visibleColumns = buildVisibleColumns();
            resultsNotifier.onColumnsChanged(addedColumns);
        }
    }

    protected void addSummaryColumns(List<ColumnData> addedColumns) {
    }

    @Override
    public final void updateSummaryResults(SpiderUrlListener resultsNotifier) {
        List<ColumnData> addedColumns = new ArrayList<>();
        addSummaryColumns(addedColumns);
        if (!addedColumns.isEmpty()) {
            visibleColumns = buildVisibleColumns();
            resultsNotifier.onColumnsChanged(addedColumns);
        }
    }

    protected void addDetailColumns(List<ColumnData> addedColumns) {
    }

    @Override
    public final void updateAfterCrawl(SpiderUrlListener resultsNotifier) {
        List<ColumnData> addedColumns = new ArrayList<>();
        addDetailColumns(addedColumns);
        if (!addedColumns.isEmpty()) {
            visibleColumns = buildVisibleColumns();
            resultsNotifier.onColumnsChanged(addedColumns);
        }
    }

    protected void addInlinkColumns(List<ColumnData> addedColumns) {
    }

    /**
     * Not final, unlike the row, summary and after-crawl updates, so a subclass may replace this
     * whole sequence.
     */
    @Override
    public void updateAfterPage(SpiderUrlListener resultsNotifier) {
        List<ColumnData> addedColumns = new ArrayList<>();
        addInlinkColumns(addedColumns);
        if (!addedColumns.isEmpty()) {
            visibleColumns = buildVisibleColumns();
            resultsNotifier.onColumnsChanged(addedColumns);
        }
    }

    protected void addExtraColumns(List<ColumnData> addedColumns) {
    }

    @Override
    public void updateOnEvent(SpiderUrlListener resultsNotifier) {
        List<ColumnData> addedColumns = new ArrayList<>();
        addExtraColumns(addedColumns);
        if (!addedColumns.isEmpty()) {
            visibleColumns = buildVisibleColumns();
            resultsNotifier.onColumnsChanged(addedColumns);
        }
    }

    private final LinkedHashMap<String, ColumnData> buildColumnMap(List<ColumnData> columns) {
        LinkedHashMap<String, ColumnData> result = new LinkedHashMap<>();
        for (ColumnData column : columns) {
            // A duplicate canonical name overwrites the earlier column but keeps the earlier
            // entry's position in the map.
            result.put(column.getCanonicalName(), column);
        }
        return result;
    }

    // Collects the visible columns in map order and assigns them consecutive model indexes.
    private final List<ColumnData> buildVisibleColumns() {
        List<ColumnData> visible = new ArrayList<>();
        int modelIndex = 0;
        for (Map.Entry<String, ColumnData> entry : columnMap.entrySet()) {
            ColumnData column = entry.getValue();
            // Hidden columns are not renumbered and keep any index set before. For example, A
            // visible, B hidden, C visible gives A index 0 and C index 1.
            if (column.isVisible()) {
                column.setColumnModelIndex(modelIndex++);
                visible.add(column);
            }
        }
        return visible;
    }
}
