/*
 * Decides whether URLs may be crawled under one parsed robots file. The constructor picks the rule
 * group once, from the first user agent in the given list that the file names, and every later
 * check matches against that group.
 */
package seo.spider.robots;

import java.net.MalformedURLException;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.url.UrlFragmentUtils;

public class RobotsChecker
{
    private static final Logger LOGGER = LogManager.getLogger(RobotsChecker.class.getName());

    private final RobotsTxt robotsTxt;
    private RobotsGroup group = null;

    public RobotsChecker(RobotsTxt robotsTxt, List<String> userAgents)
    {
        this.robotsTxt = robotsTxt;
        selectGroup(userAgents);
    }

    /**
     * With no group selected, or when the URL cannot be rewritten, the result is the allowed "No
     * Matching User-Agent" answer created first.
     */
    public RobotsAnswer check(String url, boolean isHashbangMode)
    {
        RobotsAnswer answer = RobotsAnswer.unmatched("No Matching User-Agent");

        if (group != null)
        {
            try
            {
                String comparisonUrl = null;
                
                // The URL is rewritten before matching: hashbang mode uses
                // appendEscapedFragmentParam, and every other URL uses toEscapedFragment.
                if (isHashbangMode)
                {
                    comparisonUrl = UrlFragmentUtils.appendEscapedFragmentParam(url);
                }
                else
                {
                    comparisonUrl = UrlFragmentUtils.toEscapedFragment(url);
                }
                
                answer = group.matchUrl(comparisonUrl);
            }
            catch (MalformedURLException e)
            {
                LOGGER.warn("Failed to create url for robots.txt comparison from url: " + url, e);
            }
        }

        return answer;

    }

    public List<String> getSitemaps()
    {
        return robotsTxt.getSitemaps();
    }

    private void selectGroup(final List<String> userAgents)
    {
        for (String userAgent : userAgents)
        {
            group = robotsTxt.findGroup(userAgent);

            if (group != null)
                break;
        }

    }
}
