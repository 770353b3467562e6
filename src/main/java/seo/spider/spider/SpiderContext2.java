package seo.spider.spider;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.PatternSyntaxException;

import lombok.extern.log4j.Log4j2;

import seo.spider.config.SpiderInternalURLConfig;
import seo.spider.url.UrlNormalizer;

import uk.co.mivotor.utils.urlutil.URLFactory;

/**
 * Decides whether a URL belongs to the crawled site using regexes built from the start URL.
 */
@Log4j2
public class SpiderContext2 {

    private final SpiderInternalURLConfig config;

    private final String siteUrl;

    private final String siteRegex;

    /**
     * Regex for URLs on the site, built according to the crawl outside start folder setting.
     */
    private final String subdomainRegex;

    /**
     * Regex for URLs in the start URL's folder, whatever the crawl outside start folder setting.
     */
    private final String startFolderRegex;

    private final List<String> includeRegexes;

    /**
     * Constructor builds the regular expressions for comparison.
     *
     * @param config               The config object.
     * @param url                  The URL we're interested in.
     */
    public SpiderContext2(SpiderInternalURLConfig config, String url) {
        this.config = config;

        siteUrl = url;

        // set up the url patterns to check.
        this.siteRegex = toSiteRegex(url);
        // The site regex always strips the path. The subdomain regex strips it only when crawling
        // outside the start folder is enabled.
        this.subdomainRegex = toSubdomainRegex(url);
        this.startFolderRegex = buildSiteRegex(url, false);

        includeRegexes = new LinkedList<>();

        // add the regexes from the config object.
        includeRegexes.addAll(config.getInternalRegexes());

        log.debug(() -> "mSiteRegex:" + siteRegex);
    }

    /**
     * An exact case-insensitive match with the start URL always counts as internal. Otherwise the
     * URL must match the subdomain regex and pass isIncluded.
     */
    public boolean isInternal(String url) {
        return url.equalsIgnoreCase(siteUrl) || (url.matches(this.subdomainRegex) && isIncluded(url));
    }

    public boolean isSiteUrl(String url) {
        log.debug(()-> "encodedUrl: " + url);
        return url.equalsIgnoreCase(siteUrl) || url.matches(this.siteRegex);
    }

    public boolean isCrawlable(String uRL) {
        return !isSiteUrl(uRL) || isIncluded(uRL);
    }

    public boolean isInStartFolder(String url) {
        return url.equalsIgnoreCase(siteUrl) || url.matches(this.startFolderRegex);
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append(includeRegexes.toString());
        return result.toString();
    }

    /**
     * True as soon as one regex matches the whole URL. A regex that fails to compile is logged and
     * counts as no match.
     */
    private boolean matchesIncludeRegex(String url) {
        boolean matched = false;
        for (String regex : this.includeRegexes) {
            try {
                matched = url.matches(regex);
            } catch (PatternSyntaxException e) {
                log.warn("Pattern Exception " + e);
            }
            if (matched) {
                break;
            }
        }
        return matched;
    }

    /**
     * An empty regex list includes every URL.
     */
    boolean isIncluded(String uRL) {
        return includeRegexes.isEmpty() || matchesIncludeRegex(uRL);
    }

    /**
     * return a regular expression that will match urls on the site which we are
     * spidering
     *
     * @param urlString ordinary url
     * @return regular expression that matches that url (and subdirectories)
     */
    private String toSiteRegex(String urlString) {
        return buildSiteRegex(urlString, true);
    }

    private String toSubdomainRegex(String urlString) {
        return buildSiteRegex(urlString, config.isCrawlOutsideStartFolder());
    }

    private String buildSiteRegex(String urlString, boolean doStripPath) {
        String result = "";
        try {
            URL url = UrlNormalizer.withNormalizedHost(URLFactory.createURL(urlString));
            if (doStripPath) {
                url = UrlNormalizer.stripPath(url);
            }

            // The check is on the path, not the whole string, so a URL with an empty path is not
            // cut at the "//" of its scheme.
            boolean containsSlash = url.getPath().indexOf('/') != -1;
            result = url.toString();
            if (containsSlash) {
                result = result.substring(0, result.lastIndexOf('/') + 1);
            }
        } catch (MalformedURLException e) {
            log.warn("MalformedURL '" + urlString + "' " + e);
        }
        log.debug("urlString: '" + result + "'");

        return new UrlRegexBuilder(config, result)
                .toRegex();
    }
}
