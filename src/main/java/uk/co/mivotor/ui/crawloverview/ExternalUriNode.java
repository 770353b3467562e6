/*
 * Tree node whose text is the processor's external total, labelled "Total External URI". The total
 * is read from the tab's results on each toString call, so the tree shows the current value.
 */
package uk.co.mivotor.ui.crawloverview;

import uk.co.mivotor.ui.crawloverview.OverviewTab.TreeNodeData;

/**
 * Tree node of {@link OverviewTab} showing "Total External URI"
 */
class ExternalUriNode extends TreeNodeData
{
    final OverviewTab tab;

    ExternalUriNode(OverviewTab tab, String name)
    {
        super(name);
        this.tab = tab;
    }

    @Override
    public String toString()
    {
        int value = tab.results.getProcessor().getExternalTotal();
        return "Total External URI: " + Integer.toString(value);
    }
}
