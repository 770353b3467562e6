/*
 * Builds each results map as a DbBackedApiResultsMap over one repository of the shared context,
 * with all maps sharing one normalizer. Each map gets a lambda rather than the repository itself,
 * so the repository is fetched from the context on every access and isOpen reflects whether the
 * context currently returns one.
 */
package uk.co.mivotor.seospider.storage.impl;

import seo.spider.config.SpiderConfig;
import uk.co.mivotor.seospider.data.DataStore2;
import uk.co.mivotor.seospider.storage.ApiResultsMap2;
import uk.co.mivotor.seospider.storage.Normalizer;
import uk.co.mivotor.seospider.storage.ResultsMapFactory;

public class DbResultsMapFactory implements ResultsMapFactory
{
	private final DataStore2 context;
	private final Normalizer normalizer;

	public DbResultsMapFactory(DataStore2 context, Normalizer normalizer)
	{
		this.context = context;
		this.normalizer = normalizer;
	}

	@Override
	public ApiResultsMap2 createMapForConfig(SpiderConfig config)
	{
		// The config argument is not consulted; this method and createMapForConfigAlt differ only
		// in the repository they read.
		return new DbBackedApiResultsMap(() -> context.getGoogleAnalyticsRepository(), normalizer);
	}

	@Override
	public ApiResultsMap2 createMapForConfigAlt(SpiderConfig config)
	{
		return new DbBackedApiResultsMap(() -> context.getSearchConsoleRepository(), normalizer);
	}

	@Override
	public ApiResultsMap2 createImageMap()
	{
		return new DbBackedApiResultsMap(() -> context.getMozscapeRepository(), normalizer);
	}

	@Override
	public ApiResultsMap2 createLinkMap()
	{
		return new DbBackedApiResultsMap(() -> context.getAhrefsRepository(), normalizer);
	}

	@Override
	public ApiResultsMap2 createHrefMap()
	{
		return new DbBackedApiResultsMap(() -> context.getMajesticRepository(), normalizer);
	}

	@Override
	public ApiResultsMap2 createCanonicalMap()
	{
		return new DbBackedApiResultsMap(() -> context.getLinkScoreRepository(), normalizer);
	}
}
