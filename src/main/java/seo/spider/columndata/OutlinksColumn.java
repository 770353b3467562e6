package seo.spider.columndata;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

/**
 * Column for the Outlinks data, showing the number of links emanating from each URL.
 */
public class OutlinksColumn extends ColumnData {
    /**
     * Outgoing link count, read from the URL itself.
     */
    public OutlinksColumn() {
        super("Outlinks", 75);
    }

    @Override
    public Object getValue(final AbstractSpiderUrl link) {
        return link.getOutlinkCounts().getInternalOutlinks();
    }

    @Override
    public Class<?> getValueType() {
        return Integer.class;
    }
}
