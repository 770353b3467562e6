/*
 * Builds RobotsCheckers, either by fetching a site's robots file or from supplied text, using the
 * same user agent fallback list in both cases.
 */
package seo.spider.robots;

import java.net.URL;
import java.util.LinkedList;
import java.util.List;

import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderUserAgentConfig;
import seo.spider.spider.HstsPolicy;
import seo.spider.util.ProductInfo;

public class RobotsCheckerFactory
{
    public static RobotsChecker createChecker(URL url, SpiderConfig config, HstsPolicy hstsPolicy)
    {
        final RobotsTxt robotsTxt = RobotsTxt.load(url, config, hstsPolicy);
        
        return buildChecker(robotsTxt, config.getPersistableState().mUserAgentConfig);
    }
    
    public static RobotsChecker createCheckerForContent(String contents, URL baseUrl, SpiderUserAgentConfig userAgentConfig)
    {
        final RobotsTxt robotsTxt = RobotsTxt.parse(contents, baseUrl);
        
        return buildChecker(robotsTxt, userAgentConfig);
    }

    /**
     * The list order sets precedence: the configured robots agent first, then GoogleBot only when
     * that agent equals the application name, then the wildcard group. findGroup ignores case, so
     * a file's "googlebot" group is still found.
     */
    private static RobotsChecker buildChecker(RobotsTxt robotsTxt, SpiderUserAgentConfig userAgentConfig)
    {
        final List<String> userAgents = new LinkedList<String>();
        userAgents.add(userAgentConfig.getRobotsUserAgent());
        
        if (userAgentConfig.getRobotsUserAgent().equals(ProductInfo.getAppName()))
            userAgents.add("GoogleBot");

        userAgents.add("*");

        return new RobotsChecker(robotsTxt, userAgents);
    }
}
