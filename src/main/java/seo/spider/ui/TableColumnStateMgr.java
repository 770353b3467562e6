/*
 * Connects the generic column-state manager to a JavaFX TableView. Column adds, removes and clears
 * go straight to the table's live column list, and new columns come from the supplied factory.
 * Sort types are mapped both ways between the utility SortType and TableColumn.SortType.
 * setTableView must be called before any method that touches the table, or a NullPointerException
 * follows. Every column passed in must be a TableColumn.
 */
package seo.spider.ui;

import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import javafx.collections.ObservableList;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumnBase;
import javafx.scene.control.TableView;

import uk.co.mivotor.utils.ui.javafx.util.AbstractColumnStateMgr;
import uk.co.mivotor.utils.ui.javafx.util.ColumnPrefsGetter;
import uk.co.mivotor.utils.utils.SortType;

public class TableColumnStateMgr<S>
        extends
            AbstractColumnStateMgr<S> {


    /**
     * Called each time the base class asks for fresh columns, and whatever list it returns is
     * passed on unchanged.
     */
    private final Supplier<List<TableColumnBase<S, ?>>> columnSupplier;

    private TableView<S> tableView;


    public TableColumnStateMgr(List<ColumnPrefsGetter> allColumns, String tableName,
            Supplier<List<TableColumnBase<S, ?>>> columnSupplier) {

        super(allColumns, tableName);

        this.columnSupplier = columnSupplier;
    }


    /**
     * Can be replaced at any time, and later calls then act on the new table; UrlTableTab sets a
     * new one on every load.
     */
    public void setTableView(TableView<S> tableView) {
        this.tableView = tableView;
    }


    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    protected <V extends TableColumnBase<S, ?>> ObservableList<V> getVisibleTableColumns() {
        // The double cast through the raw type returns the table's own live column list, typed as
        // the column subtype the caller chose.
        return (ObservableList<V>) (ObservableList) tableView.getColumns();
    }


    @Override
    protected SortType toSortType(TableColumnBase<S, ?> column) {

        TableColumn.SortType tableSortType = asTableColumn(column).getSortType();

        // Any JavaFX sort type other than ascending or descending, including null, maps to
        // UNSORTED.
        SortType sortType = SortType.UNSORTED;
        if (tableSortType == TableColumn.SortType.ASCENDING) {
            sortType = SortType.ASCENDING;
        } else if (tableSortType == TableColumn.SortType.DESCENDING) {
            sortType = SortType.DESCENDING;
        }

        return sortType;
    }


    @Override
    protected void setSortType(TableColumnBase<S, ?> column, SortType sortType) {
        // UNSORTED gives an empty Optional, so the column keeps whatever sort type it already had
        // rather than being reset.
        Optional<TableColumn.SortType> tableSortType = toTableSortType(sortType);
        if (tableSortType.isPresent())
            asTableColumn(column).setSortType(tableSortType.get());
    }


    @Override
    protected void clearTableColumns() {
        tableView.getColumns().clear();
    }


    @Override
    protected List<TableColumnBase<S, ?>> createColumns() {
        return columnSupplier.get();
    }


    private Optional<TableColumn.SortType> toTableSortType(SortType sortType) {

        Optional<TableColumn.SortType> tableSortType = Optional.empty();
        switch (sortType) {
            case ASCENDING :
                tableSortType = Optional.of(TableColumn.SortType.ASCENDING);
                break;
            case DESCENDING :
                tableSortType = Optional.of(TableColumn.SortType.DESCENDING);
                break;
            case UNSORTED :
                break;
            default :
                // Any other constant leaves the result empty; with assertions enabled it throws
                // AssertionError instead.
                assert false;
        }
        return tableSortType;
    }


    @SuppressWarnings("unchecked")
    private TableColumn<S, ?> asTableColumn(TableColumnBase<S, ?> column) {
        // Unchecked: a TableColumnBase that is not a TableColumn, such as a TreeTableColumn,
        // throws ClassCastException here.
        return (TableColumn<S, ?>) column;
    }


    @Override
    protected void addTableColumn(TableColumnBase<S, ?> column) {
        tableView.getColumns().add(asTableColumn(column));
    }


    @Override
    protected void addTableColumn(int index, TableColumnBase<S, ?> column) {
        // The index follows List.add rules: from zero up to the current column count, otherwise
        // IndexOutOfBoundsException.
        tableView.getColumns().add(index, asTableColumn(column));
    }


    @Override
    protected void removeTableColumn(TableColumnBase<S, ?> column) {
        // No cast is needed because remove accepts any object; a column not in the table leaves
        // the list unchanged.
        tableView.getColumns().remove(column);
    }

}
