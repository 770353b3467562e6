/*
 * Writes a two-column grid of URLs, each with the sources it was found in: Sitemap, Google
 * Analytics or Google Search Console. Three passes fill one map keyed by URL. The first adds
 * analytics entries with no http or https match in the crawl, the second adds console entries not
 * in the crawl, and the third adds crawled URLs for which DepthLimits.isUnlimitedDepth holds and
 * which appear in analytics, console or sitemaps. Each pass, and the final write, checks for
 * cancellation per item.
 */
package seo.spider.reports;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import lombok.SneakyThrows;

import seo.spider.spider.DepthLimits;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.db.DuplicatesIterator;
import uk.co.mivotor.seospider.storage.ApiResultsMap2;
import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.gridfilewriter.GridFileWriter;
import uk.co.mivotor.utils.urlutil.URLUtil;

/**
 * Reports on URLs present in analytics/console but which do not get discovered within the crawl.
 */
public class OrphanPagesReport extends GridReportTask {

    /**
     * Supplies the results, the output file and the listener. The results give the crawl's urlMap,
     * plus sortStore, which is read as analytics data, and filterStore, which is read as console
     * data.
     */
    private final ReportParams params;

    /**
     * Instantiates a new Orphan pages report.
     *
     * @param params the params for the report
     */
    OrphanPagesReport(final ReportParams params) {
        super("Orphan Pages Report", params.getFile(), params.getProgressListener());
        this.params = params;
    }

    @Override
    protected void writeBody(final GridFileWriter writer) {
        writeHeadings(writer);
        checkCancelled(writer);
        writeOrphanPages(writer);
    }

    private void writeOrphanPages(final GridFileWriter writer) {
        // A TreeMap, so output is ordered by URL and a URL reported by several passes gets one
        // row. All passes must finish before writing, since later passes add sources to keys that
        // earlier ones created.
        final Map<String, Set<OrphanType>> orphans = new TreeMap<>();
        addAnalyticsOnlyUrls(orphans, writer);
        addSearchConsoleOnlyUrls(orphans, writer);
        addCrawledUrls(orphans, writer);

        // For example, an entry with sources GA and SITEMAP is written as the URL followed by
        // Sitemap, Google Analytics.
        for (final Map.Entry<String, Set<OrphanType>> entry : orphans.entrySet()) {
            writeOrphanLine(writer, entry.getKey(), entry.getValue());
            checkCancelled(writer);
        }
    }

    // Check if an entry exists in an api results map
    private boolean hasEntry(final String url, final ApiResultsMap2 data) {
        // A URL counts as present when the map returns any non-null value for it.
        assert data != null;
        return data.get(url) != null;
    }

    private boolean inAnalytics(final AbstractSpiderUrl url) {
        // Always check analytics without a scheme
        return hasEntry(URLUtil.removeProtocolPrefix(url.getUrl()), params.getResults().getCrawlData().sortStore);
    }

    /**
     * Console keys are matched against the full crawled URL, scheme included, unlike the analytics
     * lookup.
     */
    private boolean inSearchConsole(final AbstractSpiderUrl spiderUrl) {
        return hasEntry(spiderUrl.getUrl(), params.getResults().getCrawlData().filterStore);
    }

    /**
     * A crawled URL counts as being in a sitemap when its cached entry lists at least one sitemap
     * XML.
     */
    private boolean inSitemap(final AbstractSpiderUrl spiderUrl) {
        return !params.getResults().getStorageCache().lookup(spiderUrl.getUrl()).getSitemapXml().isEmpty();
    }

    // Crawled urls that are also found in analytics, search console or sitemaps
    private void addCrawledUrls(final Map<String, Set<OrphanType>> orphans, final GridFileWriter writer) {
        // Walks every crawled URL; the cancellation check runs for each URL whether or not it
        // qualified.
        for (final AbstractSpiderUrl url : params.getResults().getCrawlData().urlMap.values()) {
            // Only URLs for which DepthLimits.isUnlimitedDepth is true are tested, and such a URL
            // can collect up to three sources here.
            if (DepthLimits.isUnlimitedDepth(url)) {
                if (inAnalytics(url)) {
                    addOrphan(url.getUrl(), OrphanType.GA, orphans);
                }

                if (inSearchConsole(url)) {
                    addOrphan(url.getUrl(), OrphanType.GSC, orphans);
                }

                if (inSitemap(url)) {
                    addOrphan(url.getUrl(), OrphanType.SITEMAP, orphans);
                }
            }
            checkCancelled(writer);
        }
    }

    private void addSearchConsoleOnlyUrls(final Map<String, Set<OrphanType>> orphans, final GridFileWriter writer) {
        final ApiResultsMap2 consoleData = params.getResults().getCrawlData().filterStore;
        // Without console data this pass adds nothing.
        if (consoleData != null) {
            final DuplicatesIterator entryIterator = consoleData.entryIterator();
            while (entryIterator.hasNext()) {
                final String consoleUrl = entryIterator.next().getKey();
                // The console URL is compared exactly against the urlMap keys, so a console URL
                // that differs from a crawled one only in scheme is still added.
                if (!isKnownUrl(consoleUrl)) {
                    addOrphan(consoleUrl, OrphanType.GSC, orphans);
                }
                // On cancel, the callback closes the iterator before the exception leaves this
                // loop.
                checkCancelledWithCallback(writer, entryIterator::close);
            }
        }
    }

    private void addAnalyticsOnlyUrls(final Map<String, Set<OrphanType>> orphans, final GridFileWriter writer) {
        final ApiResultsMap2 analyticsData = params.getResults().getCrawlData().sortStore;
        if (analyticsData != null) {
            final DuplicatesIterator entryIterator = analyticsData.entryIterator();
            while (entryIterator.hasNext()) {
                final String analyticsUrl = entryIterator.next().getKey();
                if (!hasSchemeVariant(analyticsUrl)) {
                    addOrphan(analyticsUrl, OrphanType.GA, orphans);
                }
                checkCancelledWithCallback(writer, entryIterator::close);
            }
        }
    }

    /**
     * Merges a source into the URL's entry. On first sight it creates a TreeSet, which keeps the
     * sources in declaration order without repeats.
     */
    private void addOrphan(final String url, final OrphanType orphanType, final Map<String, Set<OrphanType>> orphans) {
        // Every OrphanType passes false for keepsProtocol, so every key has its protocol prefix
        // removed before merging.
        final String cleanedUrl = orphanType.keepsProtocol() ? url : URLUtil.removeProtocolPrefix(url);
        final Set<OrphanType> sources = orphans.get(cleanedUrl);
        if (sources != null) {
            sources.add(orphanType);
        } else {
            final TreeSet<OrphanType> sourceTypes = new TreeSet<>();
            sourceTypes.add(orphanType);
            orphans.put(cleanedUrl, sourceTypes);
        }
    }

    @SneakyThrows
    private void writeHeadings(final GridFileWriter writer) {
        final List<String> headings = new LinkedList<>();
        headings.add("URI");
        headings.add("Source");
        writer.writeColumnHeadings(headings);
    }

    @SneakyThrows
    private void writeOrphanLine(final GridFileWriter writer,
                                 final String url,
                                 final Set<OrphanType> sources) {
        final List<String> line = new ArrayList<>();
        line.add(url);
        line.add(joinTypes(sources));
        writer.writeValueLine(line);
    }

    /**
     * Joins the sources with a comma and space between them and nothing at the ends. The TreeSet
     * gives enum declaration order, so GSC and GA become Google Analytics, Google Search Console.
     * An empty set yields an empty string.
     */
    private String joinTypes(final Set<OrphanType> sources) {
        final StringBuilder sb = new StringBuilder();
        boolean needsSeparator = false;
        for (final OrphanType type: sources) {
            if (needsSeparator) {
                sb.append(", ");
            }
            sb.append(type);
            needsSeparator = true;
        }
        return sb.toString();
    }

    /**
     * If the url is mentioned without a protocol scheme, and the equivalent under either the http or the https
     * protocol exists in the URL map, it should be treated as a duplicate.
     * @param url the url without a scheme
     * @return boolean whether this url exists in the url map with either http or https scheme present
     */
    private boolean hasSchemeVariant(final String url) {
        final Map<String, AbstractSpiderUrl> urlMap = params.getResults().getCrawlData().urlMap;
        final String httpUrl = "http://" + url;
        final String httpsUrl = "https://" + url;
        return urlMap.containsKey(httpUrl) || urlMap.containsKey(httpsUrl);
    }

    /**
     * Exact key match, with no scheme adjustment.
     */
    private boolean isKnownUrl(final String url) {
        return params.getResults().getCrawlData().urlMap.containsKey(url);
    }

    /**
     * Wraps checkCancelled so an open store iterator is closed on cancellation; on the normal path
     * the callback is not run.
     */
    @SneakyThrows
    private void checkCancelledWithCallback(final GridFileWriter writer, final Callback callback) {
        try {
            // checkCancelled throws InterruptedException without declaring it
            if (false) {
                throw (InterruptedException) null;
            }
            checkCancelled(writer);
        } catch (final InterruptedException e) {
            // Let the caller release its resources before the cancellation propagates
            callback.call();
            throw e;
        }
    }

    /**
     * Sources a URL can be reported under. The declaration order fixes the order in the Source
     * column, and toString gives the text shown.
     */
    private enum OrphanType {
        SITEMAP("Sitemap", false),
        GA("Google Analytics", false),
        GSC("Google Search Console", false);

        private final String name;
        private final boolean keepsProtocol;

        OrphanType(final String name, final boolean keepsProtocol) {
            this.name = name;
            this.keepsProtocol = keepsProtocol;
        }

        public String toString() {
            return name;
        }

        public boolean keepsProtocol() {
            return keepsProtocol;
        }
    }
}
