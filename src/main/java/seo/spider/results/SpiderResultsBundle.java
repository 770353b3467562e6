/*
 * Groups the per-crawl result stores: a URL map, a summary, a sitemap cache and several
 * ApiResultsMap2 stores obtained from a ResultsMapFactory. Two of those stores are built from the
 * SpiderConfig. clearAll empties every store and resets the summary in place, so anyone holding a
 * reference sees the cleared state.
 */
package seo.spider.results;

import java.util.HashMap;
import java.util.Map;

import seo.spider.config.SpiderConfig;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.sitemap.SiteMapResults2;
import uk.co.mivotor.seospider.storage.ApiResultsMap2;
import uk.co.mivotor.seospider.storage.ResultsMapFactory;

public class SpiderResultsBundle {

	/**
	 * A plain HashMap, with no synchronisation.
	 */
	public Map<String, AbstractSpiderUrl> urlMap;
	public SerializableSpiderResults summary;
	public ApiResultsMap2 primaryStore;
	public ApiResultsMap2 secondaryStore;
	public ApiResultsMap2 tertiaryStore;
	public SiteMapResults2 cache;
	public ApiResultsMap2 filterStore;
	public ApiResultsMap2 sortStore;
	public ApiResultsMap2 indexStore;


	public SpiderResultsBundle(ResultsMapFactory mapFactory, SpiderConfig config) {
		urlMap = new HashMap<>();
		summary = new SerializableSpiderResults();
		primaryStore = mapFactory.createHrefMap();
		secondaryStore = mapFactory.createLinkMap();
		tertiaryStore = mapFactory.createImageMap();
		cache = new SiteMapResults2();
		filterStore = mapFactory.createMapForConfigAlt(config);
		sortStore = mapFactory.createMapForConfig(config);
		indexStore = mapFactory.createCanonicalMap();
	}

	public void clearAll() {
		urlMap.clear();
		summary.reset();
		primaryStore.clear();
		secondaryStore.clear();
		tertiaryStore.clear();
		cache.clear();
		sortStore.clear();
		filterStore.clear();
		indexStore.clear();
	}

}
