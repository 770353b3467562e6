package seo.spider.seoelements;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import seo.spider.config.SpiderConfig;
import seo.spider.results.InlinkStatsTracker;
import seo.spider.results.ProcessMode;
import seo.spider.results.ResultsManager;
import seo.spider.results.SpiderURLList;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.MetaTag;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.data.ResponseCodes;
import uk.co.mivotor.seospider.storage.InboundLinkCountsDatabase;

/**
 * The Directives tab: internal 2xx URLs sorted by the robots directives of their meta robots tags
 * and X-Robots-Tag headers. The static checks are the ones the crawl, the reports and
 * indexability use.
 */
public class SeoElementChecks extends OverviewTab {

    public static final String name = "Directives";

    public static final String allFilter = "All";

    /**
     * Display order. After All and the two index/follow pairs, each filter is named after the
     * directive it lists; Refresh lists pages with a meta refresh.
     */
    public static final String[] filters = {allFilter, "Index", "Noindex", "Follow", "Nofollow", "None",
                                            "NoArchive", "NoSnippet", "NoImageIndex", "NoTranslate",
                                            "Unavailable_After", "Refresh"};

    private final Map<String, SpiderURLList> listsByFilter = new HashMap<>();

    public SeoElementChecks(InboundLinkCountsDatabase inbounds,
                            SpiderConfig spiderConfig,
                            ResultsManager results,
                            InlinkStatsTracker inlinksTracker) {
        super(filters);
        // One factory supplies the strategy for every list.
        ListContext context = new DisplayStrategyFactory(inbounds, spiderConfig, results, inlinksTracker);
        for (String filter : filters) {
            listsByFilter.put(filter, new SpiderURLList(context.getDisplayStrategy()));
        }
    }

    /**
     * True when the page's canonical points at another URL.
     */
    public static boolean isCanonicalised(PageData page) {
        List<String> canonicals = page.getCanonicals();
        return !canonicals.isEmpty() && !canonicals.get(0).equals(page.getUrl());
    }

    /**
     * "none" implies noindex, so a page whose only directive is none is Noindex.
     */
    public static boolean isNoindex(PageData page) {
        Set<String> directives = getDirectives(page);
        return directives.contains("noindex") || directives.contains("none");
    }

    /**
     * True when the page asks for its links not to be followed.
     */
    public static boolean isSeoElementExcluded(PageData page) {
        Set<String> directives = getDirectives(page);
        // "none" implies nofollow as well.
        return directives.contains("nofollow") || directives.contains("none");
    }

    /**
     * The lower-cased directives of every meta robots tag and X-Robots-Tag header, so
     * "noindex, nofollow" gives noindex and nofollow. A user agent prefix such as "googlebot:" is
     * dropped, and "unavailable_after: date" keeps only its name.
     */
    static Set<String> getDirectives(PageData page) {
        // A set, so a directive repeated across tags and headers appears once; insertion order is
        // kept.
        Set<String> directives = new LinkedHashSet<>();
        for (MetaTag tag : page.getRobotsMetaTags()) {
            addDirectives(tag.getContent(), directives);
        }
        for (String header : page.getXRobotsTags()) {
            addDirectives(header, directives);
        }
        return directives;
    }

    private static void addDirectives(String value, Set<String> directives) {
        // Locale.ENGLISH keeps lower-casing the same under a Turkish default locale, where
        // "NOINDEX" would otherwise get a dotless i.
        for (String part : value.toLowerCase(Locale.ENGLISH).split(",")) {
            String directive = part.trim();
            int colon = directive.indexOf(':');
            // Whatever follows the first colon is kept, so "googlebot: noindex" gives "noindex".
            // unavailable_after is handled apart, because its date can contain colons too.
            if (colon != -1 && !directive.startsWith("unavailable_after")) {
                directive = directive.substring(colon + 1).trim();
            } else if (colon != -1) {
                directive = "unavailable_after";
            }
            // Empty parts are skipped, such as those from "noindex,," or a prefix with nothing
            // after it, like "googlebot:".
            if (!directive.isEmpty()) {
                directives.add(directive);
            }
        }
    }

    @Override
    public String getTabName() {
        return name;
    }

    @Override
    public OverviewChartData getChartData() {
        return OverviewChartData.create();
    }

    @Override
    public boolean isFilterable(String filter) {
        return !allFilter.equals(filter);
    }

    @Override
    public SpiderURLList getUrlList(String filter) {
        return listsByFilter.get(filter);
    }

    @Override
    public boolean isRelevant(AbstractSpiderUrl url) {
        // There is no content type test, so non-HTML 2xx resources are included as well.
        return url.isInternal() && ResponseCodes.getStatusClass(url) == 2;
    }

    @Override
    public void processData(AbstractSpiderUrl url, ProcessMode mode) {
        updateLists(url, list -> list.add(url));
    }

    @Override
    public void removeData(AbstractSpiderUrl url) {
        updateLists(url, list -> list.remove(url));
    }

    @Override
    public void clearResults() {
        listsByFilter.values().forEach(SpiderURLList::clear);
    }

    @Override
    public int getTotalCount(String filter) {
        return listsByFilter.get(allFilter).size();
    }

    @Override
    public String getDescription(String filter) {
        return "Internal URI with 2xx response";
    }

    /**
     * Index and Follow hold the pages without the opposite directive; every other directive filter
     * holds the pages that carry it.
     */
    private void updateLists(AbstractSpiderUrl url, Consumer<SpiderURLList> consumer) {
        if (isRelevant(url)) {
            consumer.accept(listsByFilter.get(allFilter));
            // Computed once here, although isNoindex and isSeoElementExcluded parse the tags
            // again.
            Set<String> directives = getDirectives(url);
            consumer.accept(listsByFilter.get(isNoindex(url) ? "Noindex" : "Index"));
            consumer.accept(listsByFilter.get(isSeoElementExcluded(url) ? "Nofollow" : "Follow"));
            // Runs from 5 (None) up to but not including Refresh, the last entry. Each name
            // lower-cased is its directive, so "NoArchive" matches "noarchive". Reordering filters
            // breaks this.
            for (int i = 5; i < filters.length - 1; i++) {
                if (directives.contains(filters[i].toLowerCase(Locale.ENGLISH))) {
                    consumer.accept(listsByFilter.get(filters[i]));
                }
            }
            // Refresh comes from meta refresh tags, not from robots directives.
            if (!url.getMetaRefreshTags().isEmpty()) {
                consumer.accept(listsByFilter.get("Refresh"));
            }
        }
    }
}
