/*
 * Opens crawler HTTP connections with shared settings and owns the process-wide socket factory
 * that carries the TLS host workarounds. The first openConnection call turns off automatic
 * redirects for all HttpURLConnection instances. It also installs a FilteringSSLSocketFactory,
 * wrapping the previous default, as the default HTTPS factory. Each connection then gets the
 * configured user agent, the custom headers and the timeouts.
 */
package seo.spider.net;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderUserAgentConfig;

public class HttpConnector {

  private static boolean initialized = false;

  private static FilteringSSLSocketFactory sslSocketFactory;

  private static void initSslDefaults() {
    if (!initialized) {
      HttpURLConnection.setFollowRedirects(false);
      sslSocketFactory = new FilteringSSLSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
      HttpsURLConnection.setDefaultSSLSocketFactory(sslSocketFactory);
      initialized = true;
    } 
  }

  /**
   * Needs openConnection to have run once; before that sslSocketFactory is null and this call
   * throws NullPointerException.
   */
  public static void addSniUnsupportedHost(String host) {
    sslSocketFactory.addSniUnsupportedHost(host);
  }

  public static void addNonDhHost(String host) {
    sslSocketFactory.addNonDhHost(host);
  }

  public static HttpURLConnection openConnection(URL url, SpiderConfig spiderConfig) {
    try {
      initSslDefaults();
      SpiderUserAgentConfig userAgentConfig = spiderConfig.getPersistableState().mUserAgentConfig;
      HttpURLConnection connection = (HttpURLConnection)url.openConnection();
      connection.setRequestProperty("User-Agent", userAgentConfig.getUserAgent());
      // Custom headers are set after User-Agent, and setRequestProperty replaces an existing
      // value, so a custom header named User-Agent overrides the configured one.
      for (HttpHeader customHeader : spiderConfig.getCustomHttpHeadersConfig().getHeaders())
        connection.setRequestProperty(customHeader.getName(), customHeader.getValue()); 
      // Converts seconds to milliseconds, so 20 becomes 20000, and the same value serves as both
      // connect and read timeout. In HttpURLConnection a value of 0 means no timeout.
      int timeout = spiderConfig.getCrawlConfig().getResponseTimeoutInSeconds() * 1000;
      connection.setConnectTimeout(timeout);
      connection.setReadTimeout(timeout);
      return connection;
    } catch (IOException e) {
      // The IOException from openConnection escapes unchecked with its original type, so callers
      // need no throws clause but can still catch it.
      throw sneakyThrow(e);
    }
  }

  // Rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
