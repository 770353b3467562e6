package seo.spider.options;

/**
 * Used in the treeview of filter configuration options
 */
public class FilterOption 
{    
    /**
     * User facing text
     */
    private final String label;
        
    /**
     * The thing this option represents
     */
    private final Object value;

    /**
     * If selected in the tree
     */
    private final boolean selected;
    
    /**
     * 
     * @param label User facing text
     * @param value The thing this option represents
     * @param selected If selected in the tree
     */
    public FilterOption(String label, Object value, boolean selected) {
        // Selected is fixed at construction; the tree item's own checkbox state can differ from it
        // later.
        this.label = label;
        this.value = value;
        this.selected = selected;
    }

    public boolean isSelected() 
    {
        return selected;
    }

    public Object getValue()
    {
        return value;
    }
    
    /**
     * The tree cell displays this, so the label is what the user sees.
     */
    @Override
    public String toString()
    {
        return label;
    }
    
}
