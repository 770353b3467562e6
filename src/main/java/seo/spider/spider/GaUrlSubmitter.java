/*
 * Feeds URLs taken from API results back into the crawl as new links. Received data is gated by
 * one config flag and rewritten against the protocol of the configured analytics website. Changed
 * data is gated by a separate flag and passed on unconverted. Cleared, failed and refreshed data
 * are ignored.
 */
package seo.spider.spider;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import seo.spider.config.SpiderConfig;
import seo.spider.google.service.DataListener;
import uk.co.mivotor.seospider.api.ApiManager;
import uk.co.mivotor.seospider.api.metrics.ApiResults;
import uk.co.mivotor.utils.urlutil.URLUtil;

public class GaUrlSubmitter implements DataListener {
  private final SpiderCommands submitter;
  private final SpiderConfig config;
  private final ApiManager apiClient;

  public GaUrlSubmitter(SpiderCommands submitter, SpiderConfig config, ApiManager apiClient) {
    this.submitter = submitter;
    this.config = config;
    this.apiClient = apiClient;
  }

  @Override
  public void onDataReceived(List<ApiResults> results) {
    // check we're set to spider GA urls
    if (config.getGAConfig().getCrawlResults()) {
      // The protocol is read once per batch and passed to URLUtil.makeGaUrlCrawlable for each
      // result, and results it turns into null are dropped before submission.
      String crawlProtocol = URLUtil.getProtocol(apiClient.getAnalytics().getAccountConfig().getWebsiteUrl());

      submitter.addLinks(results.stream()
      	  .map(ApiResults::getUrl)
      	  .map(url -> URLUtil.makeGaUrlCrawlable(url, crawlProtocol))
      	  .filter(Objects::nonNull)
      	  .collect(Collectors.toList()));
    }
  }

  @Override
  public void onDataChanged(List<ApiResults> results) {
    // check we're set to spider GSC urls
    if (config.getGSCConfig().getGeneral().getCrawlResults()) {
      // Unlike onDataReceived, these URLs are not rewritten; only null URLs are filtered out
      // before the whole list is submitted in one call.
      submitter.addLinks(results.stream()
      	  .map(ApiResults::getUrl)
      	  .filter(Objects::nonNull)
      	  .collect(Collectors.toList()));
    }
  }

  @Override
  public void onDataCleared(List<ApiResults> results) {
    // nothing
  }

  @Override
  public void onDataFailed(List<ApiResults> results) {
    // nothing
  }

  @Override
  public void onDataRefreshed(List<ApiResults> results) {
    // nothing
  }
}
