/*
 * Defines the building of one duplicate processor per element kind, each given the list that
 * receives flagged URLs and the lookup that extracts keys from a URL.
 */
package uk.co.mivotor.seospider.storage;

import seo.spider.results.SpiderURLList;
import seo.spider.seoelements.ElementKeyLookup;

public interface DuplicateProcessorFactory
{
	DuplicateProcessor createForHtml(SpiderURLList urls, ElementKeyLookup keyExtractor);

	DuplicateProcessor createForLinks(SpiderURLList urls, ElementKeyLookup keyExtractor);

	DuplicateProcessor createForImages(SpiderURLList urls, ElementKeyLookup keyExtractor);

	DuplicateProcessor createForScripts(SpiderURLList urls, ElementKeyLookup keyExtractor);

	DuplicateProcessor createForStylesheets(SpiderURLList urls, ElementKeyLookup keyExtractor);

	DuplicateProcessor createForHreflang(SpiderURLList urls, ElementKeyLookup keyExtractor);
}
