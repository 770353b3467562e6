/*
 * Language-code validity column for the numbered HTML hreflang entry. It inherits its value
 * handling from HreflangValidityColumn and supplies only the page's HTML hreflang list and the two
 * name patterns.
 */
package seo.spider.columndata;

import java.util.List;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.LinkDetails;

public class HtmlHreflangLanguageValidColumn extends HreflangValidityColumn {
    public HtmlHreflangLanguageValidColumn(final int num) {
        super(num, "HTML hreflang %d Language Code Valid", "HTML hreflang code Language Code Valid");
    }

    @Override
    protected List<LinkDetails> getItems(AbstractSpiderUrl link) {
        return link.getHtmlHreflangs();
    }
}
