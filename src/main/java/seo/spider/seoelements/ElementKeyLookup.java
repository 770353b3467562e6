package seo.spider.seoelements;

import java.util.List;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

/**
 * Gives the values of a page that duplicate detection compares, such as its titles.
 */
public interface ElementKeyLookup {

    /**
     * One page may give several keys, such as one for each of its titles.
     */
    List<String> getKeys(AbstractSpiderUrl url);
}
