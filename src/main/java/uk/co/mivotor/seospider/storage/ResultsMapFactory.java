/*
 * Defines the creation of six results maps, two of them from the crawl configuration and four with
 * no arguments.
 */
package uk.co.mivotor.seospider.storage;

import seo.spider.config.SpiderConfig;

public interface ResultsMapFactory
{
	ApiResultsMap2 createMapForConfig(SpiderConfig config);

	ApiResultsMap2 createMapForConfigAlt(SpiderConfig config);

	ApiResultsMap2 createImageMap();

	ApiResultsMap2 createLinkMap();

	ApiResultsMap2 createHrefMap();

	ApiResultsMap2 createCanonicalMap();
}
