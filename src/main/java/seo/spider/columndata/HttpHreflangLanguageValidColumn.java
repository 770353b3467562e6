/*
 * Language-code validity column for the numbered HTTP hreflang entry. The value logic is inherited
 * from HreflangValidityColumn, and this class supplies only the HTTP hreflang list and its names.
 */
package seo.spider.columndata;

import java.util.List;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.LinkDetails;

public class HttpHreflangLanguageValidColumn extends HreflangValidityColumn {
    public HttpHreflangLanguageValidColumn(final int num) {
        super(num, "HTTP hreflang %d Language Code Valid", "HTTP hreflang Language Code Valid");
    }

    @Override
    protected List<LinkDetails> getItems(AbstractSpiderUrl link) {
        return link.getHttpHreflangs();
    }
}
