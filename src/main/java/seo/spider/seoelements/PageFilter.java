package seo.spider.seoelements;

import uk.co.mivotor.seospider.data.PageData;

/**
 * Selects the pages a count or report is made of; the name describes them to the user.
 */
public interface PageFilter {

    /**
     * True for each page that should be included.
     */
    boolean matches(PageData page);

    /**
     * Shown to the user, so it should describe the pages that are selected.
     */
    String getFilterName();
}
