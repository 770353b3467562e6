/*
 * Holds the Allow and Disallow rules of one user agent group and decides a URL against them. Each
 * rule is stored with the site base URL in front, so it is compared against whole URLs. matchUrl
 * finds the longest matching allow and the longest matching disallow, and the longer of the two
 * wins.
 */
package seo.spider.robots;

import java.net.URL;
import java.util.LinkedList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.urlutil.DisplayURL;

public class RobotsGroup
{
    private static final Logger LOGGER = LogManager.getLogger(RobotsGroup.class.getName());

    private String userAgent;
    /**
     * Placed in front of every rule path; since the rule regexes are anchored at the start, a rule
     * only matches URLs that begin with this base.
     */
    private String baseUrl;
    private List<RobotsLine> disallows;
    private List<RobotsLine> allows;
    
    public RobotsGroup(String userAgent, URL baseUrl)
    {
        this.userAgent = userAgent;
        this.baseUrl = baseUrl.toString();
        disallows = new LinkedList<RobotsLine>();
        allows = new LinkedList<RobotsLine>();
        LOGGER.debug(() -> "'" + userAgent + "'");
    }

    public String getUserAgent()
    {
        return userAgent;
    }
    
    public boolean hasRules()
    {
        // The parser uses this to tell whether a User-agent line starts a new block of groups.
        return !(disallows.isEmpty() && allows.isEmpty());
    }
    
    public void addDisallow(String disallow, int lineNumber)
    {
        LOGGER.debug(() -> "Adding disallow = '" + disallow + "'");
        // An empty Disallow blocks nothing, so it is stored as an allow for the root path, which
        // matches any URL under the base.
        if (disallow.isEmpty())
            allows.add(new RobotsLine(lineNumber, baseUrl + "/"));
        else
            disallows.add(new RobotsLine(lineNumber, baseUrl + disallow));
    }
    
    public void addAllow(String allow, int lineNumber)
    {
        LOGGER.debug(() -> "Adding allow = '" + allow + "'");
        allows.add(new RobotsLine(lineNumber, baseUrl + allow));
    }

    public RobotsAnswer matchUrl(String url)
    {
        // Each rule list is tried on the URL as given and on the result of
        // DisplayURL.makeDisplayUrl, and preferLine keeps only the longer of the two hits.
        String encodedUrl = DisplayURL.makeDisplayUrl(url);

        RobotsLine matchingAllowNonEncodedUrlRobotFile = findBestLine(url, allows);
        RobotsLine matchingAllowEncodedUrlRobotFile = findBestLine(encodedUrl, allows);
        
        final RobotsLine matchingAllow = preferLine(matchingAllowNonEncodedUrlRobotFile, matchingAllowEncodedUrlRobotFile);
        
        RobotsLine matchingDisallowNonEncodedUrlRobotFile = findBestLine(url, disallows);
        RobotsLine matchingDisallowEncodedUrlRobotFile = findBestLine(encodedUrl, disallows);
        
        final RobotsLine matchingDisallow = preferLine(matchingDisallowNonEncodedUrlRobotFile, matchingDisallowEncodedUrlRobotFile);
        
        boolean matchesDisallow = (matchingDisallow != null);
        boolean matchesAllow = (matchingAllow != null);
        
        // When both kinds match, the longer rule wins and a tie goes to Allow. Example: Allow:
        // /page and Disallow: /p both match /page.html; the allow is three characters longer, so
        // the URL is allowed.
        if (matchesAllow && matchesDisallow)
        {
            matchesAllow = (matchingAllow.length() >= matchingDisallow.length());
            matchesDisallow = !matchesAllow;
        }
        
        LOGGER.debug("matchingAllow: " + matchingAllow + ", matchingDisallow: " + matchingDisallow 
                + ", matchesAllow: " + matchesAllow + ", matchesDisallow: " + matchesDisallow);
        
        RobotsAnswer answer = null;
        
        // matchesDisallow can only be true when matchingDisallow is non-null, and the same holds
        // for the allow branch, so these getters always have a rule to read.
        if (matchesDisallow)
            answer = RobotsAnswer.disallowed(describeLine(matchingDisallow, false), matchingDisallow.getRawString(), matchingDisallow.getLineNumber());
        else if (matchesAllow)
            answer = RobotsAnswer.allowed(describeLine(matchingAllow, true), matchingAllow.getRawString(), matchingAllow.getLineNumber());
        else
            answer = RobotsAnswer.unmatched("Not Disallowed");
        
        LOGGER.debug( "url='" + url + " mUserAgent='" + userAgent + "' allowed='" + answer.isAllowed() + "'" );
        
        return answer;
    }

    @Override
    public String toString()
    {
        return "Robot [name = " + userAgent + ", disallows=" + disallows + "]";
    }

    /**
     * Keeps the longest matching line. The comparison is strict, so the first of several equally
     * long matches is kept, and null means nothing matched.
     */
    private final RobotsLine findBestLine(String encodedUrl, List<RobotsLine> linesToMatch)
    {
        RobotsLine bestLine = null;
        int bestLineLength = 0;

        for (RobotsLine line : linesToMatch)
        {
            LOGGER.debug(() -> "Regex matching url='" + encodedUrl + " with line='" + line.toString() + "'");
            if (line.matches(encodedUrl) && line.length() > bestLineLength)
            {
                bestLineLength = line.length();
                bestLine = line;
            }
        }

        return bestLine;
    }

    private String describeLine(RobotsLine line, boolean isAllow)
    {
        String type;
        String info;
        if (isAllow)
        {
            type = "Allowed";
            info = "Allow";
        }
        else
        {
            type = "Blocked";
            info = "Disallow";
        }
        return type + " by line " + line.getLineNumber() + ": " + info + ": " + line.getRawString();
    }

    /**
     * Returns the right line only when the left is null or the right is strictly longer, so the
     * match on the URL as given wins ties; two nulls give null.
     */
    private RobotsLine preferLine(RobotsLine leftLine, RobotsLine rightLine) 
    {
        RobotsLine result = leftLine;
        
        if (leftLine == null || ((leftLine != null) && (rightLine != null) && rightLine.length() > leftLine.length()))
            result = rightLine;
        
        return result;
    }
}
