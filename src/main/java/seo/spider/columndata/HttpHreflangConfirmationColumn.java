/*
 * Confirmation-status column for the numbered HTTP hreflang entry. It hands the results bundle to
 * ListItemSeoElementColumn and supplies the URL's HTTP hreflang list, so each row reads that list.
 */
package seo.spider.columndata;

import java.util.List;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.LinkDetails;
import seo.spider.results.SpiderResultsBundle;

public class HttpHreflangConfirmationColumn extends ListItemSeoElementColumn {
    /**
     * The results bundle goes to the superclass, and this class keeps no reference of its own.
     */
    public HttpHreflangConfirmationColumn(final int i, final SpiderResultsBundle results) {
        super(i, "HTTP hreflang %d Confirmation Status", results);
    }

    @Override
    public String getGroupName() {
        return "HTTP hreflang";
    }

    @Override
    protected List<LinkDetails> getItems(final AbstractSpiderUrl link) {
        return link.getHttpHreflangs();
    }
}
