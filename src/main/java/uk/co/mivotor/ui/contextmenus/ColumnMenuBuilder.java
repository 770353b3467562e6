/*
 * Supplies the column chooser menu for a table, with one checkbox per known column, ticked when
 * that column's preference says it is visible. install stores the URL list and the column state
 * manager, then registers buildColumnMenuItems with TableViewContextMenuHelper. Every later step
 * reads those two fields, so install must run before the menu is built. Toggling a checkbox
 * collects the matching visible ColumnData. When ticked, a subclass creates table columns to show;
 * when unticked, the subclass's beforeHide hook runs first and the existing columns are then found
 * by header text and hidden.
 */
package uk.co.mivotor.ui.contextmenus;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.control.CheckBox;
import javafx.scene.control.Control;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableColumnBase;

import seo.spider.columndata.ColumnData;
import seo.spider.results.SpiderURLList;

import uk.co.mivotor.utils.prefs.PrefsColumnData;
import uk.co.mivotor.utils.ui.javafx.util.AbstractColumnStateMgr;
import uk.co.mivotor.utils.ui.javafx.util.TableViewContextMenuHelper;
import uk.co.mivotor.utils.utils.StreamUtils;

public abstract class ColumnMenuBuilder<S> {

    /**
     * Set only by install and null until then; read by the menu builder, the display name lookup
     * and the toggle handler.
     */
    private SpiderURLList spiderURLList;
    private AbstractColumnStateMgr<S> columnStateMgr;

    public void install( final Control table, final SpiderURLList spiderURLList,
                         final AbstractColumnStateMgr<S> columnStateMgr ) {
        this.spiderURLList = spiderURLList;
        this.columnStateMgr = columnStateMgr;
        TableViewContextMenuHelper.addCustomColumnMenu( table, this::buildColumnMenuItems);
    }

    /**
     * These are the subclass hooks. createColumns turns column data into new table columns to
     * show. tableColumns lists the columns now in the table and is searched when hiding.
     * beforeHide runs just before columns are hidden.
     */
    protected abstract <V extends TableColumnBase<S, ?>> List<V> createColumns(List<ColumnData> columns);
    protected abstract List<TableColumnBase<S,?>> tableColumns();
    protected abstract void beforeHide();

    private List<MenuItem> buildColumnMenuItems(){

        final List<PrefsColumnData>columnPrefs=getKnownColumnPrefs();

        List<MenuItem> items=new ArrayList<> ();
        for(PrefsColumnData prefsColumn:columnPrefs){

            final CheckBox checkBox=new CheckBox(getDisplayName(prefsColumn));
            // Turns off mnemonic parsing so that an underscore in a column name is shown as typed
            // rather than marking a shortcut key.
            checkBox.setMnemonicParsing(false);
            checkBox.getStyleClass().add("sf-menu-item-checkbox");
            checkBox.setFocusTraversable(false);
            checkBox.setSelected(prefsColumn.isVisible());
            final CustomMenuItem menuItem=new CustomMenuItem(checkBox);
            checkBox.setOnAction(e->onColumnToggled( checkBox, prefsColumn));
            // Keeps the menu open after a click, so several columns can be toggled in one visit.
            menuItem.setHideOnClick(false);
            items.add(menuItem);

        }
        return items;
    }

    /**
     * Keeps only the preferences whose canonical name is among the URL list's columns. It then
     * drops entries that share a display name, so each label appears once. The contains check
     * scans the whole name list for each preference.
     */
    private List<PrefsColumnData> getKnownColumnPrefs() {
        List<String> columnNames=spiderURLList.getColumns()
                                              .stream()
                                               .map(ColumnData::getCanonicalName)
                                              .collect(Collectors.toList());

        return columnStateMgr.getColumnPrefs()
                             .stream()
                             .filter(preference ->
                             columnNames.contains(preference.getCanonicalName()))
                              .filter(StreamUtils.distinctByKey(this::getDisplayName))
                              .collect(Collectors.toList());
    }

    /**
     * Returns the base name of the first column in the column map with the same canonical name. If
     * none matches, the result is the empty string, so all unmatched preferences share that one
     * display name.
     */
    private String getDisplayName(final PrefsColumnData prefsColumnData) {

        String displayName="";

        for(ColumnData column:spiderURLList.getColumnMap().values()){
            if(column.getCanonicalName().equals(prefsColumnData.getCanonicalName())){
                displayName=column.getBaseName();
                break;
            }
        }

        return displayName;

    }


    private void onColumnToggled( final CheckBox source,
                                  final PrefsColumnData column ) {


         // Matching is by base name, so one toggle affects every visible column that shares it.
         // Columns whose ColumnData is not visible are left out of both showing and hiding.
         final String baseName=column.getBaseName();



         final List<ColumnData> columns=spiderURLList.getColumnMap()
                            .values()
                            .stream()
                            .filter(c->baseName.equals(c.getBaseName()))
                            .filter( ColumnData::isVisible )
                            .collect(Collectors.toList());

         if(source.isSelected()){
             columnStateMgr.showColumns(createColumns(columns));
         }else{

             beforeHide();
             columnStateMgr.hideColumns( findTableColumns(columns) );
         }

    }

    /**
     * Compares each table column's header text with each column's name. Every table column whose
     * text matches is added, and a column with no match adds nothing.
     */
    private List<TableColumnBase<S,?>> findTableColumns( final List<ColumnData> columns){
        List<TableColumnBase<S,?>>tableColumns=new ArrayList<> ();
        for(ColumnData column:columns){
           for(TableColumnBase<S,?> tableColumn:
                   tableColumns()){
               if(tableColumn.getText().equals (column.getName())){
                   tableColumns.add(tableColumn);
               }
           }
        }

        return tableColumns;

    }
}
