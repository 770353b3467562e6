package seo.spider.robots;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.RobotsOverride;
import seo.spider.config.RobotsTxtMode;
import seo.spider.config.SpiderConfig;
import seo.spider.spider.HstsPolicy;

import uk.co.mivotor.utils.threading.NamedThreadFactory;
import uk.co.mivotor.utils.urlutil.URLFactory;
import uk.co.mivotor.utils.utils.LruCache;

/**
 * Answers robots queries for a protocol, host and port, caching one checker per key and holding
 * back later queries while a fetch for that key is in flight.
 */
public class RobotsManager implements RequestListener, RobotsResultListener
{
  private static final Logger logger = LogManager.getLogger(RobotsManager.class.getName());

  private final SpiderConfig config;
  private final HstsPolicy spider;
  private RobotsResultListener listener = null;
  private final ExecutorService executor = Executors.newCachedThreadPool(new NamedThreadFactory("RobotsWorker"));
  private final Map<String, RobotsChecker> robotsCache = new LruCache<>(100);
  /**
   * Queries waiting on an in-flight download, keyed by cache key. A key present here means a fetch
   * is running, so later queries join its list instead of starting another fetch.
   */
  private final Map<String, List<RobotsFileQuery>> pendingQueries = new HashMap<>();

  RobotsManager(SpiderConfig config, HstsPolicy spider)
  {
    this.config = config;
    this.spider = spider;
  }

  public void setListener(RobotsResultListener listener)
  {
    this.listener = listener;
  }

  /**
   * Receive a robots query from external sources, fetches the robots file and calls the supplied result callback with the result.
   * <p>
   * Resources are pulled from the cache if they already exist or there is a current in-flight query in progress.
   * Any new resources have a fetch task submitted to the executor service to be downloaded asynchronously.
   */
  @Override
  public void handle(RobotsFileQuery query)
  {
    logger.debug(() -> "Received robots.txt query " + query);

    // In IGNORE mode every query succeeds at once with no fetch, unless the robots bypass is both
    // enabled and allowed, in which case the query goes through normal processing.
    if (config.getCrawlConfig().getRobotsTxtMode() == RobotsTxtMode.IGNORE && !isRobotsBypassed())
      query.getCallback().onSuccess(RobotsAnswer.unmatched("robots.txt Ignored"));
    else
      processQuery(query);
  }

  /**
   * Called when a robots file download has completed
   */
  @Override
  public void deliver(RobotsResult result)
  {
    // An unexpected key is only logged. This happens if the result's user agent does not match a
    // pending cache key.
    if (pendingQueries.containsKey(result.getUserAgent()))
    {
      final List<RobotsFileQuery> queries = pendingQueries.get(result.getUserAgent());
      // The entry is removed before the replay so that a query arriving afterwards is answered
      // from the cache and does not join a list that has already been drained.
      pendingQueries.remove(result.getUserAgent());
      // cache the result, replay any queries that came in during the download
      robotsCache.put(result.getUserAgent(), result.getRobots());

      for (RobotsFileQuery query : queries)
      {
        replyFromCache(result.getRobots(), query);
      }
    }
    else
    {
      logger.warn("Downloaded robots file for " + result.getUrl().toString() + " but didn't expect it");
    }
  }

  public static String buildCacheKey(URL url)
  {
    String key = url.getProtocol() + "://" + url.getHost() + ":" + url.getPort();
    logger.debug(() -> "Returning key: " + key);
    return key;
  }

  private boolean isRobotsBypassed()
  {
    return config.getCrawlConfig().isCrawlSitemaps() && config.getCrawlConfig().isAutoDiscoverSitemaps();
  }

  private void processQuery(RobotsFileQuery query)
  {
    try
    {
      // Only protocol, host and port of the query URL are used, so every page on one origin shares
      // a single robots file and cache entry.
      final URL url = URLFactory.createURL(query.getEncodedUrl());
      final URL robotsFileUrl = URLFactory.createURLSafeFile(url.getProtocol(), url.getHost(), url.getPort(), "");
      final String cacheKey = buildCacheKey(url);
      final Optional<RobotsOverride> override = config.getCustomRobotsConfig().findOverride(url);

      // use user defined robots.txt if enabled
      if (override.isPresent() && override.get().isOverrideEnabled())
      {
        logger.debug("Override robots, using user defined string");
        // A user-defined override is parsed fresh for each query and never put in the cache, so
        // changes to it apply to the next query.
        final RobotsChecker robotsChecker = RobotsCheckerFactory.createCheckerForContent(override.get().getCustomRobots(), robotsFileUrl, config.getPersistableState().mUserAgentConfig);
        replyFromCache(robotsChecker, query);
      }
      else if (robotsCache.containsKey(cacheKey))
      {
        // return any cached results
        logger.debug(() -> "Already have robots.txt cached for " + cacheKey);
        replyFromCache(robotsCache.get(cacheKey), query);
      }
      else
      {
        // otherwise queue a download ('query' may be deferred if there is an in-flight download)
        logger.debug(() -> "Queuing query for " + cacheKey);
        queueDownload(cacheKey, query, robotsFileUrl);
      }
    }
    catch (MalformedURLException e)
    {
      logger.warn("Could not create a valid url from " + query.getEncodedUrl() + " reason: " + e.toString());
      // A query URL that cannot be parsed is answered as allowed with empty fields and no
      // sitemaps, so the crawl is never blocked by a bad URL.
      this.deliverResult(RobotsAnswer.allowed("", "", 0), query.getCallback(), Collections.emptyList());
    }
  }

  /**
   * Queue a robots task to fetch the robots file for url.
   *
   * @param query    The original query, saved so the query can be replayed once we have the result
   * @param cacheKey key used when the result comes back.
   * @param url      Url created from query, this is the (protocol + host + port) of the query
   */
  private void queueDownload(String cacheKey, RobotsFileQuery query, URL url)
  {
    if (pendingQueries.containsKey(cacheKey))
    {
      logger.debug("Download for this in progress, adding to the list");
      pendingQueries.get(cacheKey).add(query);
    }
    else
    {
      logger.debug("Starting a fresh download");
      List<RobotsFileQuery> queries = new ArrayList<>();
      queries.add(query);
      pendingQueries.put(cacheKey, queries);
      // The listener given to the task is the one set through setListener. It must be set before
      // the first download is queued.
      executor.execute(new FetchTask(config, spider, listener, url, cacheKey));
    }
  }

  /**
   * Reply to a robots query where we already have the result
   *
   * @param robotsChecker Cached result
   * @param query         The incoming query
   */
  private void replyFromCache(RobotsChecker robotsChecker, RobotsFileQuery query)
  {
    // The mode is read again here, because it can have changed to IGNORE between queuing a query
    // and replaying it.
    final RobotsAnswer answer = config.getCrawlConfig().getRobotsTxtMode() == RobotsTxtMode.IGNORE
      ? RobotsAnswer.unmatched("robots.txt Ignored") : robotsChecker.check(query.getEncodedUrl(), query.getForceUglyUrl());

    deliverResult(answer, query.getCallback(), robotsChecker.getSitemaps());
  }

  /**
   * Deliver the result of a query to the result receiver
   *
   * @param answer Encapsulates the decision
   */
  private void deliverResult(RobotsAnswer answer, RobotsResultListener2 callback, List<String> sitemaps)
  {
    answer.setSitemaps(sitemaps);

    // A disallowed answer still goes to onSuccess in IGNORE_AND_REPORT mode, so the URL is crawled
    // while the block is kept in the answer for reporting.
    if (!answer.isAllowed() && config.getCrawlConfig().getRobotsTxtMode() != RobotsTxtMode.IGNORE_AND_REPORT)
    {
      callback.onError(answer);
    }
    else
    {
      callback.onSuccess(answer);
    }
  }


}
