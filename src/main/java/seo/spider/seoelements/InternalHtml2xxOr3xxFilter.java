/*
 * Page filter that accepts internal pages that are either successful HTML or any redirection.
 */
package seo.spider.seoelements;

import seo.spider.spider.SpiderContentTypes;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.data.ResponseCodes;

public class InternalHtml2xxOr3xxFilter implements PageFilter {
    @Override
    public boolean matches(PageData page) {
        // Content type is checked only on the success branch, so any internal 3xx passes whatever
        // its type.
        return
                page.isInternal() &&
                ((ResponseCodes.isSuccess(page) && SpiderContentTypes.isHtmlResource(page)) || ResponseCodes.isRedirection(page));
    }

    @Override
    public String getFilterName() {
        return "Internal HTML pages with a 2xx response or 3xx responses";
    }
}
