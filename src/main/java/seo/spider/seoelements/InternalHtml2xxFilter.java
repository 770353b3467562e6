/*
 * Page filter that accepts internal pages with a 2xx status class and HTML content; the static
 * check can also be called without an instance.
 */
package seo.spider.seoelements;

import seo.spider.spider.SpiderContentTypes;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.data.ResponseCodes;

public class InternalHtml2xxFilter implements PageFilter {
    @Override
    public boolean matches(PageData page) {
        return isInternalHtml2xx(page);
    }

    @Override
    public String getFilterName() {
        return "Internal HTML pages with 2xx response";
    }

    public static boolean isInternalHtml2xx(PageData page) {
        // All three conditions must hold.
        return page.isInternal() && ResponseCodes.getStatusClass(page) == 2 && SpiderContentTypes.isHtmlResource(page);
    }
}
