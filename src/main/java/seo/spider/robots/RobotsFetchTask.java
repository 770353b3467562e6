/*
 * Performs one robots file download as a RetryingFetcher: fetch() asks RobotsTxt for the response
 * for the encoded url and its URL, using the crawl config and HSTS policy, and stores it for
 * getRobotsFile.
 */
package seo.spider.robots;

import java.net.URL;

import seo.spider.config.SpiderConfig;
import seo.spider.net.RetryingFetcher;
import seo.spider.spider.HstsPolicy;

/**
 * Given an encoded bare url, fetch the robots file and keep the result.
 *
 */
public class RobotsFetchTask extends RetryingFetcher
{
  private final String encodedUrl;
  private final URL url;
  private final SpiderConfig config;
  private final HstsPolicy spider;
  private FetchResponse robotsFile;


  public RobotsFetchTask(String encodedUrl, URL url, SpiderConfig config, HstsPolicy spider)
  {
    this.encodedUrl = encodedUrl;
    this.url = url;
    this.config = config;
    this.spider = spider;
  }

  @Override
  protected void fetch()
  {
    robotsFile = RobotsTxt.fetchResponse(encodedUrl, url, config, spider);
  }

  /**
   * Null until fetch has run.
   */
  public FetchResponse getRobotsFile()
  {
    return robotsFile;
  }


}
