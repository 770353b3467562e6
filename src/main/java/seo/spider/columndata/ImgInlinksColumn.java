package seo.spider.columndata;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.storage.InboundLinkCountsDatabase;

/**
 * Column for the image inlinks data, showing the number of image links pointing at each URL.
 */
public class ImgInlinksColumn extends ColumnData {
    private final InboundLinkCountsDatabase linkStore;

    public ImgInlinksColumn(final InboundLinkCountsDatabase linkStore) {
        super("IMG Inlinks", 75);
        this.linkStore = linkStore;
    }

    @Override
    public Object getValue(final AbstractSpiderUrl link) {
        // Looks counts up by the URL string from the shared store, not from the URL object.
        return linkStore.countsFor(link.getUrl()).getImageLinkCount();
    }

    @Override
    public Class<?> getValueType() {
        return Integer.class;
    }
}
