package seo.spider.spider;

/**
 * Provides access to the list of hosts for which HSTS should enforce a https
 * only policy.
 */
public interface HstsPolicy {
  /**
   * Determine if the given url is a https only host using the HSTS policy
   * 
   * @param url url to check
   * @return boolean if the request should be redirected to https because of
   *         HSTS policy
   */
  boolean isHstsRedirect(String url);

  /**
   * Parse HTTP headers from a Strict Transport Security response header
   * 
   * @param url url headers were received from
   * @param headers responses http headers
   */
  void updateFromHeaders(String url, HttpHeaders2 headers);
}
