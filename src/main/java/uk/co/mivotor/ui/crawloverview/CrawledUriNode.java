/*
 * Tree node whose text is the processor's file count, labelled "Total URI Crawled". The count is
 * read from the tab's results on each toString call, so the tree shows the current value.
 */
package uk.co.mivotor.ui.crawloverview;

import uk.co.mivotor.ui.crawloverview.OverviewTab.TreeNodeData;

/**
 * Tree node of {@link OverviewTab} showing "Total URI Crawled"
 */
class CrawledUriNode extends TreeNodeData
{
    final OverviewTab tab;

    CrawledUriNode(OverviewTab tab, String name)
    {
        super(name);
        this.tab = tab;
    }

    @Override
    public String toString()
    {
        int value = tab.results.getProcessor().getFileCount();
        return "Total URI Crawled: " + Integer.toString(value);
    }
}
