package uk.co.mivotor.ui.crawloverview;

import uk.co.mivotor.ui.crawloverview.OverviewTab.TreeNodeData;

/**
 * Tree node of {@link OverviewTab} showing
 * "Total External Blocked by robots.txt"
 */
class BlockedExternalNode extends TreeNodeData
{
    final OverviewTab tab;

    BlockedExternalNode(OverviewTab tab, String name)
    {
        super(name);
        this.tab = tab;
    }

    @Override
    public String toString()
    {
        // Read fresh on every toString, so the tree text follows the processor's current count.
        int value = tab.results.getProcessor().getExternalBlockedByRobots();
        return "Total External Blocked by robots.txt: " + Integer.toString(value);
    }
}
