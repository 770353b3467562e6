package seo.spider.options;

import javafx.beans.InvalidationListener;

import seo.spider.ui.filter.DisableableTreeItem;

/**
 * Creates the filter options of a checked tree
 */
public class CheckTreeItems 
{
    
    /**
     * Builds a tree item whose checkbox starts in the isAdvanced state; an unavailable item is
     * also shown disabled and pinned to that state.
     */
    public static DisableableTreeItem<FilterOption> createItem(String filterTitle, Object v, boolean isAdvanced, boolean available) 
    {
        DisableableTreeItem<FilterOption> item = new DisableableTreeItem<>(
              new FilterOption(filterTitle, v , isAdvanced));
        
        item.setDisabledState(!available);
        
        // if the config item is not available you can't change it
        // ensure that the checkbox always 'sticks'
        if (!available)
            item.selectedProperty().addListener((InvalidationListener) observable -> item.setSelected(isAdvanced));
        
        return item;
    }

    /**
     * Creates the item as createItem does and appends it as the last child of root; the new child
     * is returned for further nesting.
     */
    public static DisableableTreeItem<FilterOption> createChildItem(DisableableTreeItem<FilterOption> root
            ,String filterTitle, Object v, boolean isAdvanced, boolean available)
    {
        DisableableTreeItem<FilterOption>  i = createItem(filterTitle, v, isAdvanced, available);
        root.getChildren().add(i);
        return i;
    }
    
}
