/*
 * Column over a URL's HTML hreflang entries, named from the "HTML hreflang %d Confirmation Status"
 * pattern and grouped under "HTML hreflang".
 */
package seo.spider.columndata;

import java.util.List;

import seo.spider.results.SpiderResultsBundle;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.LinkDetails;

public class HreflangStatusColumn extends ListItemSeoElementColumn {
	
	/**
	 * The results bundle is only passed on to the base class; this class keeps no reference to it.
	 */
	public HreflangStatusColumn(int index, SpiderResultsBundle srb) {
        super(index, "HTML hreflang %d Confirmation Status", srb);
	}

    @Override
    public String getGroupName() {
        return "HTML hreflang";
    }

    @Override
    protected List<LinkDetails> getItems(AbstractSpiderUrl url) {
        return url.getHtmlHreflangs();
	}
}
