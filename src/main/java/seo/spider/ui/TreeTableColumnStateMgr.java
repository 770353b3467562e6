/*
 * Lets AbstractColumnStateMgr manage the columns of a TreeTableView, even though the base class
 * works only with TableColumnBase. The overrides read and rewrite the view's live column list,
 * create columns through the supplier passed in, and convert between the shared SortType and
 * TreeTableColumn.SortType. Columns are cast unchecked to TreeTableColumn, so the supplier must
 * produce TreeTableColumns. setTreeView must be called before the base class uses any method that
 * touches the view; until then treeView is null and those methods throw a NullPointerException.
 */
package seo.spider.ui;

import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import javafx.collections.ObservableList;
import javafx.scene.control.TableColumnBase;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableView;

import uk.co.mivotor.utils.ui.javafx.util.AbstractColumnStateMgr;
import uk.co.mivotor.utils.ui.javafx.util.ColumnPrefsGetter;
import uk.co.mivotor.utils.utils.SortType;

public class TreeTableColumnStateMgr<S, V> extends AbstractColumnStateMgr<S> {

    /**
     * Called each time the base class asks for a fresh set of columns.
     */
    private final Supplier<List<TableColumnBase<S, ?>>> columnSupplier;
    /**
     * Set after construction through setTreeView rather than in the constructor.
     */
    private TreeTableView<V> treeView;

    public TreeTableColumnStateMgr(List<ColumnPrefsGetter> columnPrefsGetters, String tableName,
        Supplier<List<TableColumnBase<S, ?>>> columnSupplier) {

        super(columnPrefsGetters, tableName);

        this.columnSupplier = columnSupplier;
    }

    public void setTreeView(TreeTableView<V> treeView) {
        this.treeView = treeView;
    }

    @Override
    protected <B extends TableColumnBase<S, ?>> ObservableList<B> getVisibleTableColumns() {
        // Returns the view's own list, not a copy, under an unchecked cast, so changes through it
        // change the view directly.
        return (ObservableList<B>) treeView.getColumns();
    }

    @Override
    protected SortType toSortType(TableColumnBase<S, ?> tableColumnBase) {
        // Any tree sort type other than ascending or descending maps to UNSORTED.
        SortType sortType = SortType.UNSORTED;

        TreeTableColumn.SortType treeSortType = toTreeColumn(tableColumnBase).getSortType();

        if (treeSortType == TreeTableColumn.SortType.ASCENDING) {
            sortType = SortType.ASCENDING;
        } else if (treeSortType == TreeTableColumn.SortType.DESCENDING) {
            sortType = SortType.DESCENDING;
        }

        return sortType;
    }

    @Override
    protected void setSortType(TableColumnBase<S, ?> tableColumnBase, SortType sortType) {
        Optional<TreeTableColumn.SortType> treeSortType = toTreeSortType(sortType);

        // UNSORTED maps to an empty Optional, so the column keeps whatever sort type it already
        // had. For example, restoring UNSORTED on a column currently set to DESCENDING leaves it
        // DESCENDING.
        if (treeSortType.isPresent()) {
            toTreeColumn(tableColumnBase).setSortType(treeSortType.get());
        }
    }

    @Override
    protected void clearTableColumns() {
        treeView.getColumns().clear();
    }

    @Override
    protected List<TableColumnBase<S, ?>> createColumns() {
        return columnSupplier.get();
    }

    @Override
    protected void addTableColumn(TableColumnBase<S, ?> tableColumnBase) {
        treeView.getColumns().add(toTreeColumn(tableColumnBase));
    }
    
    @Override
    protected void addTableColumn(int idx, TableColumnBase<S, ?> tableColumnBase) {
        treeView.getColumns().add(idx, toTreeColumn(tableColumnBase));
    }

    @Override
    protected void removeTableColumn(TableColumnBase<S, ?> tableColumnBase) {
        // Removal uses the list's equality check, and removing a column that is not present leaves
        // the list unchanged.
        treeView.getColumns().remove(tableColumnBase);
    }

    private Optional<TreeTableColumn.SortType> toTreeSortType(SortType sortType) {
        Optional<TreeTableColumn.SortType> treeSortType = Optional.empty();

        switch (sortType) {
            case ASCENDING:
                treeSortType = Optional.of(TreeTableColumn.SortType.ASCENDING);
                break;
            case DESCENDING:
                treeSortType = Optional.of(TreeTableColumn.SortType.DESCENDING);
                break;
            case UNSORTED:
                break;
            // Reached only if SortType gains a constant not listed here. With assertions enabled
            // it fails; otherwise it yields an empty Optional.
            default:
                assert false;
                break;
        }

        return treeSortType;
    }

    private TreeTableColumn<V, ?> toTreeColumn(TableColumnBase<S, ?> tableColumnBase) {
        return (TreeTableColumn<V, ?>) tableColumnBase;
    }
}
