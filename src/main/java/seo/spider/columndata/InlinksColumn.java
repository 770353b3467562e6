package seo.spider.columndata;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.storage.InboundLinkCountsDatabase;

/**
 * Column for the Inlinks data, showing the number of links pointing at each URL.
 */
public class InlinksColumn extends ColumnData {
    private final InboundLinkCountsDatabase linkStore;

    public InlinksColumn(final InboundLinkCountsDatabase linkStore) {
        super("Inlinks", 75);
        this.linkStore = linkStore;
    }

    @Override
    public Object getValue(final AbstractSpiderUrl link) {
        // Counts are looked up by URL string in the shared store.
        return linkStore.countsFor(link.getUrl()).getHyperlinkCount();
    }

    @Override
    public Class<?> getValueType() {
        return Integer.class;
    }
}
