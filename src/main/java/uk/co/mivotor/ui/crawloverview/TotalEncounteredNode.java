/*
 * Tree node whose text is the processor's blocked total, labelled "Total URI Encountered". The
 * total is read from the tab's results on each toString call, so the tree shows the current value.
 */
package uk.co.mivotor.ui.crawloverview;

import uk.co.mivotor.ui.crawloverview.OverviewTab.TreeNodeData;

/**
 * Tree node of {@link OverviewTab} showing "Total URI Encountered"
 */
class TotalEncounteredNode extends TreeNodeData
{
    final OverviewTab tab;

    TotalEncounteredNode(OverviewTab tab, String name)
    {
        super(name);
        this.tab = tab;
    }

    @Override
    public String toString()
    {
        int value = tab.results.getProcessor().getBlockedTotal();
        return "Total URI Encountered: " + Integer.toString(value);
    }
}
