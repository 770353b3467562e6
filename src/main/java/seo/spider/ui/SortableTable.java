/*
 * Keeps rows in an observable list wrapped by a SortedList whose comparator is bound to the
 * TableView's. Clicking a column header therefore reorders the view without changing the backing
 * list. Columns are built once from column definitions, each showing a string produced by its
 * value callback. Subclasses fill getItems() and then call updateContextMenu, which enables the
 * menu and re-sorts when rows exist. clear resets the rows, the menu and the placeholder together.
 */
package seo.spider.ui;

import java.util.Arrays;
import java.util.List;

import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.SortedList;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.text.TextAlignment;

import uk.co.mivotor.ui.ControlIds;
import uk.co.mivotor.utils.ui.javafx.util.PlaceholderUtils;
import uk.co.mivotor.utils.ui.table.ComposableTableCellFactory;
import uk.co.mivotor.utils.ui.table.ListTableSelectionModel;
import uk.co.mivotor.utils.ui.table.MouseSelectCellBehaviour;
import uk.co.mivotor.utils.ui.table.TableCellBehaviour;
import uk.co.mivotor.utils.ui.table.contextmenu.ContextMenuData;
import uk.co.mivotor.utils.ui.table.contextmenu.ListTableViewCopyHandler;
import uk.co.mivotor.utils.ui.table.contextmenu.TableContextMenu;

/**
 * Base class for detail tables that support sorting and a context menu.
 * 
 * @param <S>
 */
public abstract class SortableTable<S> implements DetailTab
{
    private final ObservableList<S> items = FXCollections.observableArrayList();
    /**
     * The table displays sortedItems, never items directly; rows added to items show up here in
     * the current sort order.
     */
    private final SortedList<S> sortedItems = new SortedList<S>(items);

    private final List<ColumnDefinition<S>> columnDefs;
    private final TableContextMenu<S> contextMenu; 
    
    protected TableView<S> table;
    private ListTableSelectionModel<S> selectionModel;


    /**
     * Base tab that supports sorting and context menus
     * @param columnDefs     columns of the table
     * @param menuData       context menu data
     * @param tableId        name from which the table id is built
     */
    public SortableTable(List<ColumnDefinition<S>> columnDefs, ContextMenuData<S> menuData, String tableId)
    {
        this.columnDefs = columnDefs;
        // Must run before the context menu is built, because it assigns table and selectionModel,
        // which the menu constructor receives.
        buildTable(tableId);
        // Shown whenever the table has no rows.
        setPlaceholder("No URL selected", TextAlignment.CENTER);

        contextMenu = new TableContextMenu<S>(selectionModel,
                new ListTableViewCopyHandler<S>(table),
                menuData);
    }

    @Override
    public void clear()
    {
        items.clear();
        contextMenu.disable();
        setPlaceholder("No URL selected", TextAlignment.CENTER);
    }

    /**
     * Removes the rows only; the placeholder and the context menu are left as they are.
     */
    protected void clearItems()
    {
        items.clear();
    }

    public TableView<S> getTable()
    {
        return table;
    }

    protected void setPlaceholder(String text, TextAlignment align)
    {
        table.setPlaceholder(PlaceholderUtils.createTextPlaceholder(text, align));
    }


    private void buildTable(String tableId)
    {
        table = new TableView<S>(sortedItems);
        // Binding makes the SortedList follow whatever column sort the user picks in the table.
        sortedItems.comparatorProperty().bind(table.comparatorProperty());
        table.setId(ControlIds.detailTableId(tableId));

        selectionModel = new ListTableSelectionModel<S>(table);
        
        for (final ColumnDefinition<S> columnDef : columnDefs)
        {
            TableColumn<S, String> c = new TableColumn<S, String>(columnDef.getName());
            c.setPrefWidth(columnDef.getPrefWidth());
            // Each cell value is computed from the row object through the column definition's
            // callback and wrapped read-only.
            c.setCellValueFactory(f -> new ReadOnlyStringWrapper(columnDef.getValueCallback().call(f.getValue())));
            // Every column shares the table's selection model and gets mouse-select behaviour on
            // its cells.
            c.setCellFactory(new ComposableTableCellFactory<S, String>(Arrays.asList(new TableCellBehaviour[]{new MouseSelectCellBehaviour<>()}), selectionModel).getTableCellFactory());
            // Column ids use the same id helper as the table id, so two columns with the same name
            // get the same id.
            c.setId(ControlIds.detailTableId(columnDef.getName()));
            table.getColumns().add(c);
        }
    }


    protected void updateContextMenu()
    {
        // table.getItems() is sortedItems, which always has the same size as items.
        if (table.getItems().isEmpty())
        {
            contextMenu.disable();
        }
        else
        {
            contextMenu.enable();
            // Applies the table's current sort order to the rows that were just loaded.
            table.sort();
        }
    }

    /**
     * Returns the unsorted backing list; subclasses add rows here rather than to the table.
     */
    protected ObservableList<S> getItems()
    {
        return items;
    }
}
