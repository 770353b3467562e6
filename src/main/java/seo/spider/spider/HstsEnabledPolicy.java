package seo.spider.spider;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.url.UrlNormalizer;
import uk.co.mivotor.utils.urlutil.URLUtil;

/**
 * A thread safe implementation of a {@link HstsPolicy}
 */
public class HstsEnabledPolicy implements HstsPolicy {
  private static final Logger logger = LogManager.getLogger(HstsEnabledPolicy.class);
  /**
   * A copy-on-write list makes concurrent checks and updates safe without locks. Each write copies
   * the list, which suits few hosts and frequent reads.
   */
  private final List<HstsHost> hosts = new CopyOnWriteArrayList<>();

  @Override
  public boolean isHstsRedirect(String url) {
    logger.debug(() -> "Performing HSTS redirect check for " + url);
    boolean result = false;
    
    // Only http urls can be upgraded. https urls always return false.
    if (UrlNormalizer.isHttp(url)) {
      // flush any already expired hosts just for general housekeeping
      hosts.removeIf(h -> h.isExpired());
      
      // check if any currently stored host should be upgraded
      final String domain = getDomain(url);
      Optional<HstsHost> match = hosts.stream().filter(h -> h.matchesDomain(domain)).findFirst();
      logger.debug(() -> "Matching HSTS host for domain: " + domain + " is: " + match);
      
      result = match.isPresent();
    }
    
    logger.debug("HSTS redirect check for url: " + url + " redirect: " + result);
    return result;
  }

  @Override
  public void updateFromHeaders(String url, HttpHeaders2 headers) {
    // update or remove STS settings if it was declared
    if (UrlNormalizer.isHttps(url)) {
      final String hstsHeader = headers.getFirst("Strict-Transport-Security");
      final String domain = getDomain(url);
      
      logger.debug(() -> "Strict-Transport-Security header for domain: " + domain + " from url: " + url +  " was " + hstsHeader);

      // An empty header leaves any stored policy untouched and does not clear it.
      if (!hstsHeader.isEmpty()) {
        Optional<HstsHost> newHost = HstsHost.parseHeader(domain, hstsHeader);
        
        if (newHost.isPresent()) {
          // remove any existing definitions and replace if not expired
          updateHost(newHost.get());
        }
      }
    }
  }

  @Override
  public String toString() {
    return "HstsEnabled [mHosts=" + hosts + "]";
  }

  /**
   * Domains are lower-cased so that stored and checked hosts compare consistently.
   */
  private String getDomain(String url) {
    return URLUtil.getDomain(url).toLowerCase();
  }
  

  /**
   * A new header replaces the stored entry for the same domain. A max-age of 0 expires at once, so
   * it only removes the entry.
   */
  private void updateHost(HstsHost newHost) {
    // drop any stored definition for the same domain before adding the new one
    hosts.removeIf(h -> h.getDomain().equals(newHost.getDomain()));
    if (!newHost.isExpired()) {
      hosts.add(newHost);
    }
  }
}
