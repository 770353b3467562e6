/*
 * Fetches and parses a site's robots file into user agent groups plus a sitemap list. load fetches
 * /robots.txt for the URL's protocol, host and port, and turns every failure into a code 0
 * response. The constructor then parses the body line by line, and findGroup lets a checker pick
 * the group for its agent.
 */
package seo.spider.robots;

import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.net.PageDecoder;
import seo.spider.spider.HstsPolicy;
import seo.spider.url.UrlNormalizer;
import uk.co.mivotor.utils.urlutil.URLCodec;
import uk.co.mivotor.utils.urlutil.URLFactory;

public final class RobotsTxt
{
    private static final Logger logger = LogManager.getLogger(RobotsTxt.class.getName());
    
    private URL url;
    /**
     * Each group name appears once, compared without case, because getOrAddGroup reuses an
     * existing group; the order is that of first appearance in the file.
     */
    private List<RobotsGroup> groups;
    private final List<String> sitemaps = new ArrayList<>();

    private RobotsTxt(String contents, URL url)
    {
        groups = new LinkedList<RobotsGroup>();
        this.url = url;
        parseLines(contents);
    }

    public static RobotsTxt load(URL url, SpiderConfig spiderConfig, HstsPolicy hstsPolicy)
    {
        FetchResponse response = fetch(url, spiderConfig, hstsPolicy);

        URL baseUrl = null;
        
        try
        {
            // The base URL keeps only protocol, host and port with an empty path, so rule paths
            // can be appended to it directly.
            baseUrl = URLFactory.createURLSafeFile(url.getProtocol(), url.getHost(), url.getPort(), "");
            UrlNormalizer.requireHost(baseUrl);
        }
        catch (MalformedURLException e)
        {
            // Parsing still goes ahead after this warning, with baseUrl holding whatever was
            // assigned before the exception.
            logger.warn("Malformed URL " + baseUrl);
        }
        
        return new RobotsTxt(response.getBody(), baseUrl);
    }
    
    public static RobotsTxt parse(String contents, URL baseUrl)
    {
        return new RobotsTxt(contents, baseUrl);
    }

    public static FetchResponse fetch(URL url, SpiderConfig spiderConfig, HstsPolicy hstsPolicy)
    {
        FetchResponse response = null;
        String location = "";

        try
        {
            // Both URLs are built from the given URL's protocol, host and port, so any path or
            // query in it has no effect on which file is fetched.
            URL baseUrl = URLFactory.createURLSafeFile(url.getProtocol(), url.getHost(), url.getPort(), "");
            URL robotsTxtUrl = URLFactory.createURLSafeFile(url.getProtocol(), url.getHost(), url.getPort(), "/robots.txt");
            UrlNormalizer.requireHost(url);
            UrlNormalizer.requireHost(robotsTxtUrl);
            UrlNormalizer.requireHost(baseUrl);

            // location is set here so that the catch blocks can name the file being fetched; it is
            // still empty if building a URL failed.
            location = robotsTxtUrl.toString();
            
            RobotsFetchTask robotsFetchTask = new RobotsFetchTask(location, robotsTxtUrl, spiderConfig, hstsPolicy);
            robotsFetchTask.fetchWithRetry(location);
            response = robotsFetchTask.getRobotsFile();
        }
        catch (MalformedURLException e)
        {
            // MalformedURLException, ConnectException and UnknownHostException are all IOException
            // subclasses, so they must be caught before the general IOException block to get their
            // own messages.
            logger.warn("Malformed URL " + describeFailure(url, location, e));
            // Every failure yields code 0 and an empty last argument, which is the slot
            // fetchResponse fills with the body.
            response = new FetchResponse(0, "Malformed URL: " + url.toString(), url, "");
        }
        catch (ConnectException e)
        {
            logger.warn("Connection Exception " + describeFailure(url, location, e));
            response = new FetchResponse(0, "Connection Exception getting " + url.toString(), url, "");
        }
        catch (UnknownHostException e)
        {
            logger.warn("DNS resolution failed " + describeFailure(url, location, e));
            response = new FetchResponse(0, "DNS resolution failed", url, "");
        }
        catch (IOException e)
        {
            // Any other IOException is treated as a missing file and logged at info rather than
            // warn.
            logger.info("No robots file at '" + location + "'");
            response = new FetchResponse(0, "No robots file at '" + location + "'", url, "");
        }
        catch (Exception e)
        {
            logger.warn("Exception " + describeFailure(url, location, e), e);
            response = new FetchResponse(0, "Exception " + describeFailure(url, location, e), url, "");
        }

        return response;
    }
    
    public static FetchResponse fetchResponse(String location, URL url, SpiderConfig config, HstsPolicy hstsPolicy)
    {
        try
        {
            String body = "";

            // The constructor follows redirects and HSTS upgrades, so urlConnection below is the
            // last connection in the chain.
            RobotsConnection robotsConnection = new RobotsConnection(url, config, hstsPolicy);
            HttpURLConnection urlConnection = robotsConnection.getConnection();
            
            // The body is read only for a 2xx final response; otherwise the response carries that
            // connection's code and message with an empty body.
            if (robotsConnection.isFound())
                body = readBody(urlConnection);

            return new FetchResponse(urlConnection.getResponseCode(), urlConnection.getResponseMessage(), 
                    urlConnection.getURL(), body);
        }
        catch (Throwable throwable)
        {
            // sneakyThrow lets checked exceptions such as IOException leave undeclared and
            // unwrapped, so callers' catch blocks for those types still match.
            throw sneakyThrow(throwable);
        }
    }

    private static String readBody(HttpURLConnection urlConnection)
    {
        try
        {
            String body = PageDecoder.decodePage(urlConnection.getInputStream(), 0, (urlConnection.getContentType() != null ? urlConnection.getContentType() : ""), 
                    urlConnection.getContentEncoding(), urlConnection.getURL().toString());

            logger.info("Downloaded robots file '" + urlConnection.getURL().toString() + "'");

            return body;
        }
        catch (Throwable throwable)
        {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Example: with a non-empty location the text reads "when trying to get robots file for <url>
     * location <location> <exception>"; an empty location drops the middle part.
     */
    private static String describeFailure(URL url, String location, Exception e)
    {
        String failureDescriptionText = "when trying to get robots file for " + url.toString();
        
        if (!location.isEmpty())
            failureDescriptionText += " location " + location;
        
        failureDescriptionText += " " + e.toString();
        
        return failureDescriptionText;
    }

    /**
     * Returns null for a line that starts with '#' or has no colon. Only the first colon splits
     * the field from the value, so a Sitemap value keeps the colon after its scheme. Example:
     * "Disallow: /private # note" gives field "Disallow" and value "/private".
     */
    public static RobotsToken parseLine(String line)
    {
        RobotsToken token = null;

        final int colonPosition = line.indexOf(':');
        logger.debug(() -> "Line='" + line + "' colonPosition:" + colonPosition + ", length: " + line.length());

        if (!isComment(line) && colonPosition != -1)
        {
            String fieldInfo = line.substring(0, colonPosition).trim();
            logger.debug(() -> "field:" + fieldInfo);

            String valueInfo = line.substring(colonPosition + 1, line.length());

            logger.debug("value with comments:" + valueInfo);
            valueInfo = stripComment(valueInfo).trim();
            logger.debug("value minus comments: '" + valueInfo + "'");
            
            valueInfo = URLCodec.uppercasePercentEncoding(valueInfo);
            
            token = new RobotsToken(fieldInfo, valueInfo);
        }
        
        return token;
    }

    /**
     * Exact name match ignoring case, and the first hit wins. There is no prefix or wildcard
     * logic, so "*" only finds a group literally named "*".
     */
    public RobotsGroup findGroup(String userAgent)
    {
        RobotsGroup matchingGroup = null;

        for (RobotsGroup group : groups)
        {
            if (userAgent.equalsIgnoreCase(group.getUserAgent()))
            {
                matchingGroup = group;
                break;
            }
        }

        return matchingGroup;
    }

    public List<String> getSitemaps()
    {
        return sitemaps;
    }

    @Override
    public String toString()
    {
        StringBuilder strb = new StringBuilder();

        for (RobotsGroup group : groups)
            strb.append(group.toString());

        return strb.toString();
    }

    private void parseLines(String contents)
    {
        int lineNumber = 1;

        // \R splits on any line break, treating CRLF as one, so blank lines in the middle still
        // advance the line count.
        final String[] lines = contents.split("\\R");

        // Groups that the following rules apply to; consecutive User-agent lines collect here so
        // that they share those rules.
        List<RobotsGroup> allActiveGroups = new ArrayList<RobotsGroup>();

        for (String rawLine : lines)
        {
            final String line = rawLine.replaceAll("\\R", "");
            RobotsToken token = parseLine(line);

            // Copied into a final local so that the lambdas below can capture the current line
            // number.
            final int mLineNumber = lineNumber;
            
            if (token != null)
            {
                logger.debug(() -> "token:" + token);

                if (token.getName().equalsIgnoreCase("User-Agent"))
                {
                    //Clear the active groups if one of the groups has been used so far
                    if (!allActiveGroups.isEmpty() && allActiveGroups.get(0).hasRules())
                        allActiveGroups.clear();
                    
                    // Example: User-agent a, User-agent b, Disallow /x gives both groups /x. A
                    // later User-agent c sees that a has rules and starts a new set, and only the
                    // first active group is checked for this. Rules before any User-agent line
                    // have no active group and are dropped.
                    allActiveGroups.add(this.getOrAddGroup(token.getValue()));
                }
                else if (token.getName().equalsIgnoreCase("Disallow"))
                    allActiveGroups.forEach(group -> group.addDisallow(token.getValue(), mLineNumber));
                else if (token.getName().equalsIgnoreCase("Allow"))
                    allActiveGroups.forEach(group -> group.addAllow(token.getValue(), mLineNumber));
                else if (token.getName().equalsIgnoreCase("Sitemap") && !token.getValue().isEmpty())
                    sitemaps.add(token.getValue());
            }
            else
            {
                logger.debug("Parsing robots file for '" + url + "', ignoring line no='" + lineNumber
                        + "' contents='" + line + "'");
            }

            lineNumber++;
        }
        
        logger.debug(() -> "Completed parsing robots file");
    }
    
    /**
     * Only a '#' in the first column counts here; a '#' later in the line is removed from the
     * value by stripComment.
     */
    private static boolean isComment(String line)
    {
        return line.startsWith("#");
    }

    private static String stripComment(String line)
    {
        return line.replaceFirst("#.*", "");
    }

    /**
     * Reusing the group that findGroup returns merges repeated blocks for the same agent into one
     * group.
     */
    private RobotsGroup getOrAddGroup(String groupName)
    {
        RobotsGroup group = findGroup(groupName);

        if (group == null)
        {
            group = new RobotsGroup(groupName, url);
            groups.add(group);
        }

        return group;
    }

    // Rethrows any throwable unchanged without declaring checked exceptions
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T
    {
        throw (T) throwable;
    }
}
