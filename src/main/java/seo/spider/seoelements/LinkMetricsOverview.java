/*
 * Keeps a single All list of pages eligible for link metrics, shown through an
 * ApiResultDisplayStrategy built from the config and the results supplier. processData and
 * removeData add or remove a page only when isEligible holds, ignoring the process mode. finishAll
 * and updateAll log a debug line and then delegate to the base class.
 */
package seo.spider.seoelements;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.displaystrategy.ApiResultDisplayStrategy;
import seo.spider.results.ProcessMode;
import seo.spider.results.SpiderResultsBundle;
import seo.spider.results.SpiderURLList;
import seo.spider.spider.SpiderContentTypes;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.ResponseCodes;
import uk.co.mivotor.utils.utils.ContentTypeGuessingUtils;

public class LinkMetricsOverview extends OverviewTab {
    private static final Logger LOG = LogManager.getLogger(LinkMetricsOverview.class);

    /**
     * Only one tab exists, so isFilterable is false for every tab this overview has.
     */
    private static final String[] DEFAULT_TABS = {"All"};

    private final SpiderURLList allUrls;
    private final Map<String, SpiderURLList> listsByTab;

    public LinkMetricsOverview(SpiderConfig spiderConf, Supplier<SpiderResultsBundle> results) {
        super(DEFAULT_TABS);

        allUrls = new SpiderURLList(new ApiResultDisplayStrategy(spiderConf, results));
        listsByTab = new HashMap<>();
        listsByTab.put("All", allUrls);
    }

    @Override
    public String getTabName() {
        return "Link Metrics";
    }

    @Override
    public OverviewChartData getChartData() {
        return OverviewChartData.create();
    }

    @Override
    public boolean isFilterable(String tabName) {
        return !"All".equals(tabName);
    }

    @Override
    public SpiderURLList getUrlList(String tabName) {
        return listsByTab.get(tabName);
    }

    @Override
    public boolean isRelevant(AbstractSpiderUrl url) {
        // Delegates to the static check so outside code can test eligibility without an instance.
        return isEligible(url);
    }

    @Override
    public void processData(AbstractSpiderUrl url, ProcessMode mode) {
        // The process mode is ignored: a page is added in every mode.
        acceptIfEligible(url, t -> t.add(url));
    }

    @Override
    public void removeData(AbstractSpiderUrl url) {
        acceptIfEligible(url, t  -> t.remove(url));
    }

    @Override
    public void clearResults() {
        listsByTab.values().forEach(SpiderURLList::clear);
    }

    @Override
    public int getTotalCount(String tabName) {
        // Unlike the other overviews, this looks up the given tab; any name other than "All" gets
        // null, and size() throws a NullPointerException.
        return listsByTab.get(tabName).size();
    }

    @Override
    public String getDescription(String tabName) {
        return "Link Metrics " + tabName;
    }

    @Override
    public void finishAll() {
        LOG.debug("Majestic completed");
        super.finishAll();
    }

    @Override
    public void updateAll() {
        LOG.debug("ahrefsCompleted");
        super.updateAll();
    }

    public static boolean isEligible(AbstractSpiderUrl url) {
        // A page must be internal, and then either a 2xx HTML page or a URL whose address alone
        // makes the guesser return text/html, whatever its response status.
        return url.isInternal() && (isInternalHtml2xx(url) || isHtmlContent(url));
    }

    private static boolean isInternalHtml2xx(AbstractSpiderUrl url) {
        return ResponseCodes.isSuccess(url) && SpiderContentTypes.isHtmlResource(url);
    }

    private static boolean isHtmlContent(AbstractSpiderUrl url) {
        return "text/html".equals(ContentTypeGuessingUtils.guessContentType(url.getUrl()));
    }

    private void acceptIfEligible(AbstractSpiderUrl url, Consumer<SpiderURLList> t) {
        if (isRelevant(url)) {
            t.accept(allUrls);
        }
    }

}
