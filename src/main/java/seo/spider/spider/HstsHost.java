package seo.spider.spider;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import org.apache.http.HeaderElement;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeaderValueParser;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Representation for the values declared by a Strict-Transport-Security Header
 * from an https hosts
 */
public class HstsHost {
  private static final Logger logger = LogManager.getLogger(HstsHost.class);
  
  private final String domain;
  private final long maxAge;
  private final boolean includeSubDomains;
  private final long expiry;

  private HstsHost(String domain, long maxAge, boolean includeSubDomains) {
    this.domain = domain;
    this.maxAge = maxAge;
    this.includeSubDomains = includeSubDomains;
    // Expiry is an absolute time in seconds, fixed at parse time. For example, a max-age of 3600
    // expires an hour after parsing.
    this.expiry = currentTimeSeconds() + maxAge;
  }

  public static Optional<HstsHost> parseHeader(String domain, String header) {
    HstsHost host = null;

    // Header directives are split on ';'. Later directives become parameters of the first element,
    // which is why includeSubDomains is looked for among the parameters.
    final List<HeaderElement> elements = Arrays.asList(BasicHeaderValueParser.parseElements(header, null));

    final Optional<HeaderElement> maxAgeElement = elements.stream().filter(e -> "max-age".equalsIgnoreCase(e.getName())).findFirst();

    // check we have the mandatory max age value to continue
    if (maxAgeElement.isPresent()) {
      try {
        // A missing or non-numeric max-age, or one beyond int range, ends with no host and only a
        // debug log.
        final int maxAge = Integer.parseInt(maxAgeElement.get().getValue());

        // check for include sub domains param, which is optional
        final Optional<NameValuePair> subDomains = elements
            .stream().flatMap(e -> Arrays.asList(e.getParameters()).stream()).filter(p -> "includeSubDomains".equalsIgnoreCase(p.getName())).findFirst();

        host = new HstsHost(domain, maxAge, subDomains.isPresent());
      } catch (NumberFormatException e) {
        // failed to parse number values, ignore
        logger.debug(() -> "Failed to parse max-age value of " + maxAgeElement.get().getValue() + " from domain:" + domain + " to a number, ignoring");
      }
    } else {
      logger.debug(() -> "max-age mandatory header value missing from domain:" + domain + ", ignoring");
    }
    return Optional.ofNullable(host);
  }

  public final String getDomain() {
    return domain;
  }

  public boolean matchesDomain(String targetDomain) {
    // todo - is it valid to match "target.foo1.foo2.domain" with "domain" for includeSubdomain flag, or does it need "foo1.foo2"?
    return domain.equalsIgnoreCase(targetDomain) || (includeSubDomains && targetDomain.endsWith("." + domain));
  }

  public boolean isExpired() {
    // The check is inclusive, so a max-age of 0 is already expired.
    return currentTimeSeconds() >= expiry;
  }

  @Override
  public String toString() {
    return "HSTSHost [mDomain=" + domain + ", mMaxAge=" + maxAge + ", mIncludeSubDomains=" + includeSubDomains + ", expired=" + isExpired() + "]";
  }

  /**
   * Uses seconds, as the max age is a duration in seconds
   * 
   * @return system time as seconds
   */
  private long currentTimeSeconds() {
    return TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
  }
}
