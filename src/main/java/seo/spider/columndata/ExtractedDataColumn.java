/*
 * Shows a URL's unique inlink count. It looks up the URL's id in an InboundLinkCountsDatabase and
 * returns the unique hyperlink count from the counts found.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.storage.InboundLinkCountsDatabase;
import uk.co.mivotor.seospider.strings.UiStrings;

public class ExtractedDataColumn extends ColumnData {

    /**
     * Queried on every getValue; the counts come from this store, not from the URL object.
     */
    private final InboundLinkCountsDatabase extractor;

    public ExtractedDataColumn(InboundLinkCountsDatabase extractor) {
        super(UiStrings.tableColumnUniqueInlinks(), 100);
        this.extractor = extractor;
    }

    @Override
    public Object getValue(AbstractSpiderUrl url) {
        return extractor.countsFor(url.getId()).getUniqueHyperlinkCount();
    }

    @Override
	public Class<?> getValueType() {
		return Integer.class;
	}
}
