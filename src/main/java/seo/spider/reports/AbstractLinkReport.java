package seo.spider.reports;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.SneakyThrows;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.displaystrategy.ResponseCodeDisplayStrategy;
import seo.spider.results.ResultsManager;
import seo.spider.results.SpiderURLList;
import seo.spider.seoelements.PaginationTab;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.utils.functional.WasCancelledChecker;

/**
 * Base for reports on the urls referenced by rel=prev or rel=next links
 */
abstract class AbstractLinkReport implements ReportGenerator {
    /**
     * Logs the collection step so that slow pagination scans can be traced.
     */
    private static final Logger logger = LogManager.getLogger(AbstractLinkReport.class);
    private final SpiderConfig spiderConfig;

    protected AbstractLinkReport(final SpiderConfig spiderConfig) {
        this.spiderConfig = spiderConfig;
    }


    /**
     * Always returns a list holding exactly one list, the filtered rel prev/next URLs.
     */
    @Override
    public List<SpiderURLList> getUrlLists(final ResultsManager results, final WasCancelledChecker wasCancelledChecker) {
        final List<SpiderURLList> lists = new ArrayList<>();
        lists.add(buildUrlList(results, wasCancelledChecker));
        return lists;
    }

    @Override
    public boolean includesUrl(String url) {
        return true;
    }

    @Override
    public boolean isPerUrlReport() {
        return true;
    }

    @Override
    public boolean isSortable() {
        return false;
    }

    @Override
    public boolean isCsvExportable() {
        return false;
    }

    @Override
    public boolean isBulkExport() {
        return false;
    }

    @Override
    public boolean requiresLicence() {
        return false;
    }

    @Override
    public boolean isExperimental() {
        return false;
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    @Override
    public boolean isEnabledByDefault() {
        return false;
    }

    @Override
    public boolean needsJavaScript() {
        return false;
    }

    @Override
    public boolean showsInUi() {
        return true;
    }

    @Override
    public boolean isSlow() {
        return true;
    }

    @Override
    public boolean isIncludedInAll() {
        return false;
    }

    @Override
    public boolean isTabular() {
        return false;
    }

    @Override
    public boolean supportsFiltering() {
        return true;
    }

    @Override
    public boolean supportsSorting() {
        return true;
    }

    @Override
    public boolean supportsExport() {
        return true;
    }

    @Override
    public boolean isAdvanced() {
        return false;
    }

    @Override
    public boolean requiresRendering() {
        return false;
    }

    @Override
    public boolean isDeprecated() {
        return true;
    }

    @Override
    public boolean isInternalOnly() {
        return false;
    }

    /**
     * Subclasses decide which of the referenced URLs stay in the list. The URL passed in is never
     * null.
     */
    protected abstract boolean includeUrl(final AbstractSpiderUrl url, final ResultsManager results);

    @SneakyThrows
    private SpiderURLList buildUrlList(final ResultsManager results, final WasCancelledChecker wasCancelledChecker) {
        // Collected into a HashSet, so a URL linked from several pages is checked once. The result
        // order is not defined.
        final Set<String> linkedRelPrevNext = collectRelPrevNextUrls(results, wasCancelledChecker);
        final SpiderURLList filteredUrlList =
            new SpiderURLList(new ResponseCodeDisplayStrategy(results.getStorage(), spiderConfig));
        for (final String url : linkedRelPrevNext) {
            final AbstractSpiderUrl nextSpiderURL = results.getUrlData(url);
            // Referenced URLs that are absent from the results are skipped silently.
            if (nextSpiderURL != null && includeUrl(nextSpiderURL, results)) {
                filteredUrlList.add(nextSpiderURL);
            }
            // The cancel check runs after each URL. When cancelled, the list built so far is
            // dropped, because the check throws.
            wasCancelledChecker.check();
        }
        return filteredUrlList;
    }

    // Collect rel prev/next urls
    @SneakyThrows
    private Set<String> collectRelPrevNextUrls(final ResultsManager results, final WasCancelledChecker wasCancelledChecker) {
        logger.info("Finding all pages referenced as a rel=prev or rel=next");
        final Set<String> linkedRelPrevNext = new HashSet<>();
        // Only pages in the pagination "linked" filter are scanned for prev and next links.
        final SpiderURLList paginationUrls = results.getUrlList(PaginationTab.paginationName,
            PaginationTab.linkedKey);
        for (int i = 0; i < paginationUrls.size(); i++) {
            final AbstractSpiderUrl paginatedPage = paginationUrls.get(i);
            paginatedPage.getRelPrevLinks().forEach(link -> linkedRelPrevNext.add(link.getUrl()));
            paginatedPage.getRelNextLinks().forEach(link -> linkedRelPrevNext.add(link.getUrl()));
            wasCancelledChecker.check();
        }
        logger.info("Found " + linkedRelPrevNext.size() + " next/prev links");
        return linkedRelPrevNext;
    }

}
