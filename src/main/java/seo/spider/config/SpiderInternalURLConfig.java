package seo.spider.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.PatternSyntaxException;
import java.util.stream.Collectors;

/**
 * Which URLs count as internal: the start URL's folder or whole host, optionally every subdomain,
 * narrowed by the include regexes (one per line; none includes everything).
 */
public class SpiderInternalURLConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean mCrawlAllSubdomains = false;
    private boolean mCrawlOutsideStartFolder = false;
    private String mRawInternalString = "";

    public boolean isCrawlAllSubdomains() {
        return mCrawlAllSubdomains;
    }

    public void setCrawlAllSubdomains(boolean crawlAllSubdomains) {
        mCrawlAllSubdomains = crawlAllSubdomains;
    }

    public boolean isCrawlOutsideStartFolder() {
        return mCrawlOutsideStartFolder;
    }

    public void setCrawlOutsideStartFolder(boolean crawlOutsideStartFolder) {
        mCrawlOutsideStartFolder = crawlOutsideStartFolder;
    }

    public String getRawInternalString() {
        return mRawInternalString;
    }

    public void setRawInternalString(String rawInternalString) {
        mRawInternalString = rawInternalString;
    }

    /**
     * The include regexes, one per non-blank line of the raw text.
     */
    public List<String> getInternalRegexes() {
        // \R splits on any line break, including \n, \r\n and \r. Lines are trimmed and blank ones
        // dropped, so an empty raw string gives an empty list. The list is new on each call, so
        // changing it leaves the raw text alone.
        return Arrays.stream(mRawInternalString.split("\\R"))
                .map(String::trim)
                .filter(line -> !line.isEmpty())
                .collect(Collectors.toCollection(ArrayList::new));
    }

    /**
     * The first include regex matching the whole URL, or "" when none does. A regex that doesn't
     * compile matches nothing.
     */
    public String findMatchingRegex(String url) {
        // The raw text is split again and every regex recompiled on each call. Regexes are tried
        // in line order, and the first match wins.
        for (String regex : getInternalRegexes()) {
            try {
                // String.matches needs the whole URL to match, so a regex for part of a URL needs
                // .* around it.
                if (url.matches(regex)) {
                    return regex;
                }
            } catch (PatternSyntaxException e) {
                // no match
            }
        }
        // The empty string is the only "no match" signal.
        return "";
    }

    @Override
    public String toString() {
        return "SpiderInternalURLConfig [mCrawlAllSubdomains=" + mCrawlAllSubdomains + ", mCrawlOutsideStartFolder="
                + mCrawlOutsideStartFolder + ", mRawInternalString=" + mRawInternalString + "]";
    }
}
