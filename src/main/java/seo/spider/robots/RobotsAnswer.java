/*
 * Verdict of a robots check: whether the URL may be crawled, a readable reason, and the rule line
 * and line number behind it. These are fixed at creation, and a sitemap list can be set
 * afterwards.
 */
package seo.spider.robots;

import java.util.Collections;
import java.util.List;

public class RobotsAnswer
{
    private final boolean allowed;
    private final String reason;
    private final String line;
    private final int lineNumber;
    /**
     * Starts as Collections.emptyList(), which cannot be modified, so callers must replace the
     * list through setSitemaps rather than add to it.
     */
    private List<String> sitemaps = Collections.emptyList();

    private RobotsAnswer(boolean allowed, String reason, String line, int lineNumber)
    {
        this.allowed = allowed;
        this.reason = reason;
        this.line = line;
        this.lineNumber = lineNumber;
    }

    /**
     * An unmatched URL counts as allowed, with an empty rule line and line number 0 showing that
     * no rule applied.
     */
    public static RobotsAnswer unmatched(String reason)
    {
        return allowed(reason, "", 0);
    }

    public static RobotsAnswer allowed(String reason, String line, int lineNumber)
    {
        return new RobotsAnswer(true, reason, line, lineNumber);
    }

    public static RobotsAnswer disallowed(String reason, String line, int lineNumber)
    {
        return new RobotsAnswer(false, reason, line, lineNumber);
    }

    public boolean isAllowed()
    {
        return allowed;
    }

    public String getReason()
    {
        return reason;
    }

    public String getLine()
    {
        return line;
    }

    public int getLineNumber()
    {
        return lineNumber;
    }

    public List<String> getSitemaps()
    {
        return sitemaps;
    }

    public void setSitemaps(List<String> sitemaps)
    {
        this.sitemaps = sitemaps;
    }

    @Override
    public String toString()
    {
        return "RobotsFileAnswer [mAllowed=" + allowed + ", mReason=" + reason + ", mLine=" + line + ", mLineNumber="
                + lineNumber + ", mDiscoveredSitemaps=" + sitemaps + "]";
    }
}
