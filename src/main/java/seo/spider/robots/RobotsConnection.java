/*
 * Opens an HTTP connection for a robots file and follows redirects inside the constructor, so the
 * caller gets the final connection and whether it answered 2xx. Each hop first asks the HSTS
 * policy, which may swap the URL for its https form. Otherwise the hop reads the response and
 * passes its headers back to that policy.
 */
package seo.spider.robots;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.net.HttpConnector;
import seo.spider.spider.HstsPolicy;
import seo.spider.spider.HttpHeaders2;
import seo.spider.url.UrlNormalizer;
import uk.co.mivotor.seospider.data.ResponseCodes;

class RobotsConnection
{
    /**
     * Replaced on each redirect or HSTS upgrade; once construction finishes, it holds the last
     * connection opened.
     */
    private HttpURLConnection connection;
    private final SpiderConfig config;
    private final HstsPolicy spider;
    /**
     * Set to true only when the final response is in class 2; every other outcome leaves it false.
     */
    private boolean found;
    private static final Logger LOGGER = LogManager.getLogger(RobotsConnection.class.getName());

    RobotsConnection(URL url, SpiderConfig config, HstsPolicy spider)
    {
        connection = HttpConnector.openConnection(url, config);
        this.config = config;
        this.spider = spider;
        found = false;
        followRedirects();
    }

    public boolean isFound()
    {
        return found;
    }
    
    public HttpURLConnection getConnection()
    {
        return connection;
    }

    private void followRedirects()
    {
        try
        {
            Set<String> urlsRequested = new HashSet<>();
            boolean tryAgain = true;
            
            do
            {
                // A URL already requested in this chain ends the loop, which stops redirect cycles
                // such as a page that redirects back to itself.
                if (!urlsRequested.add(connection.getURL().toString()))
                {
                    LOGGER.info("Infinite loop detected");
                    break;
                }
                
                if (spider.isHstsRedirect(connection.getURL().toString()))
                {
                    LOGGER.info(connection.getURL() + " redirected to https version due to HSTS Policy");
                    connection = HttpConnector.openConnection(new URL(UrlNormalizer.toHttps(connection.getURL().toString())), config);
                }
                else
                {
                    // Headers from every hop reach spider.updateFromHeaders, redirects included,
                    // before the status is acted on.
                    int statusClass = ResponseCodes.getStatusClass(connection.getResponseCode());
                    
                    HttpHeaders2 headers = new HttpHeaders2();
                    headers.addAll(connection.getHeaderFields());
                    spider.updateFromHeaders(connection.getURL().toString(), headers);
                    
                    if (statusClass == 2)
                    {
                        found = true;
                        tryAgain = false;
                    }
                    else if (statusClass == 3)
                    {
                        String newLocation = connection.getHeaderField("Location");
        
                        if (newLocation == null || newLocation.isEmpty())
                        {
                            LOGGER.info(connection.getURL() + " tried to redirect, but Location header wasn't set");
                            tryAgain = false;
                        }
                        else
                        {
                            // Resolve relative Location headers against the current URL
                            URL newUrl = new URL(connection.getURL(), newLocation);
                            LOGGER.info(connection.getURL() + " redirects to " + newUrl);
                            
                            // Only the connection is replaced here; tryAgain stays true, so the
                            // next pass records and checks the new URL.
                            connection = HttpConnector.openConnection(newUrl, config);
                        }
                    }
                    else
                    {
                        tryAgain = false;
                        LOGGER.info("No robots file at '" + connection.getURL() + "', got response code: " + connection.getResponseCode() + " " + connection.getResponseMessage());
                    }
                }
            } while (tryAgain && urlsRequested.size() <= 5);
            
            // The loop continues only while five or fewer URLs are recorded, so a chain can touch
            // at most six. For example, five redirects lead to a sixth URL, the size becomes 6,
            // and the loop ends; six recorded URLs are logged as too many redirects.
            if (urlsRequested.size() == 6)
                LOGGER.info("Too many redirects");
        }
        catch (Throwable throwable)
        {
            // Rethrows any failure, checked or not, so exceptions from the connection reach the
            // caller unchanged rather than wrapped.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable unchanged without declaring checked exceptions
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T
    {
        throw (T) throwable;
    }
}
