/*
 * Valid/Invalid column for one sitemap hreflang entry, chosen by zero-based index. Index 0 is
 * titled "Sitemap hreflang 1 Language Code Valid".
 */
package seo.spider.columndata;

import java.util.List;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.LinkDetails;

public class HreflangLanguageCodeValidColumn extends HreflangValidityColumn {
	public HreflangLanguageCodeValidColumn(int listItemIndex) {
		super(listItemIndex, "Sitemap hreflang %d Language Code Valid", "Sitemap hreflang Language Code Valid");
	}

	@Override
	protected List<LinkDetails> getItems(AbstractSpiderUrl line) {
		return line.getSitemapHreflangs();
	}
}
