/*
 * Narrows the inherited link report to urls whose response is not a success, as judged by
 * ResponseCodes.isSuccess.
 */
package seo.spider.reports;

import seo.spider.config.SpiderConfig;
import seo.spider.results.ResultsManager;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.ResponseCodes;

public class IndexableLinksReport extends AbstractLinkReport {

  public IndexableLinksReport(SpiderConfig config) {
    super(config);
  }

  @Override
  protected boolean includeUrl(AbstractSpiderUrl url, ResultsManager data) {
    return !ResponseCodes.isSuccess(url);
  }
}
