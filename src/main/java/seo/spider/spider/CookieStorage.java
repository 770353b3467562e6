package seo.spider.spider;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Manages the updating of Java CookieManager with cookies from the embedded
 * browser, such as via execution of ajax events which set cookies not
 * originally the cookie store
 */
public class CookieStorage {

  private static final Logger logger = LogManager.getLogger(CookieStorage.class);

  private CookieStorage() {
    // no instances
  }

  /**
   * Attempt to persist any updates made to the browser's cookie store into the
   * java cookie handler
   */
  public static void storeCookies(String host, Map<String, List<String>> embeddedCookies) {
    CookieHandler handler = CookieHandler.getDefault();
    if (handler != null) {
      try {
        handler.put(new URI(host), embeddedCookies);
      } catch (URISyntaxException e) {
        logger.warn("Failed to store cookies, unable to create uri " + e, e);
      } catch (IOException e) {
        logger.warn("Failed to store cookies " + e, e);
      }
    }
  }

}
