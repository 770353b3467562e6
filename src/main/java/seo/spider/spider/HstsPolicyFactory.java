package seo.spider.spider;

import seo.spider.config.SpiderConfig;

public class HstsPolicyFactory {

  /**
   * A simpler encapsulation method of creating an appropriate HSTS policy
   * handler based on current SpiderConfig
   * 
   * @return new HstsPolicy instance
   */
  public static HstsPolicy createHstsPolicy(SpiderConfig config) {
    // If hsts is enabled
    if (config.getCrawlConfig().isRespectHsts()) {
      return new HstsEnabledPolicy();
    } else {
      return new HstsDisabledPolicy();
    }
  }

}
