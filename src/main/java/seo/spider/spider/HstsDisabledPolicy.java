package seo.spider.spider;

/**
 * An HSTS implementation which ignores hsts policies and always returns false
 * for HSTS redirect checks
 */
public class HstsDisabledPolicy implements HstsPolicy {

  /**
   * The check always returns false, and header updates are discarded.
   */
  @Override
  public boolean isHstsRedirect(String url) {
    return false;
  }

  @Override
  public void updateFromHeaders(String url, HttpHeaders2 headers) {
    //  we don't care, HSTS is disabled
  }

  @Override
  public String toString() {
    return "HstsDisabled";
  }

}
