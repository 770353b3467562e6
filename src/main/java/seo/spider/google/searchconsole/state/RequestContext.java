/*
 * Holds one paged request run: the client, settings and listener it started with, a page request
 * whose start row advances as pages arrive, and the rows collected so far. States pass it along
 * while pausing and resuming, compare its settings with new ones to decide whether to start over,
 * and ask it whether paging has ended.
 */
package seo.spider.google.searchconsole.state;

import com.google.api.services.webmasters.Webmasters;
import com.google.api.services.webmasters.model.ApiDataRow;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import seo.spider.config.SpiderGSCConfig;
import seo.spider.google.searchconsole.GSCAccountConfig;
import seo.spider.google.searchconsole.GSCUrlMetrics;
import seo.spider.google.searchconsole.request.SearchConsoleRequest;
import seo.spider.google.service.GscServiceUtils;

import uk.co.mivotor.seospider.api.SearchConsoleRequestObserver;
import uk.co.mivotor.seospider.api.metrics.ApiMetrics2;
import uk.co.mivotor.seospider.api.metrics.ApiResults;
import uk.co.mivotor.seospider.storage.Normalizer;

public class RequestContext {
    private final Webmasters webmasters;
    private final SpiderGSCConfig config;
    private final GSCAccountConfig accountConfig;
    /**
     * Built once and updated in place with the rows fetched and the next start row, so every fetch
     * for this run sends the same object.
     */
    private final SearchConsoleRequest progress;
    private final SearchConsoleRequestObserver listener;
    private final List<ApiResults> results = new ArrayList<>();
    private int totalResults = 0;
    private boolean finished = false;


    public RequestContext(Webmasters webmasters, SpiderGSCConfig config, GSCAccountConfig accountConfig, SearchConsoleRequestObserver listener) {
        this.webmasters = webmasters;
        this.config = config;
        this.accountConfig = accountConfig;
        this.listener = listener;
        this.progress = new SearchConsoleRequest(GscServiceUtils.formatDate(config.getDateRange().getBeginDate()), GscServiceUtils.formatDate(config.getDateRange().getEndDate()), accountConfig.getSiteUrl(), config.getGeneral().getLimitMaxResults(), config.getGeneral().getMaxResults(), config.getDevice(), config.getCountry(), config.getFilterOperator(), config.getSearchQueryFilter());
    }

    public Webmasters getWebmasters() {
        return webmasters;
    }

    public SearchConsoleRequest getProgress() {
        return progress;
    }

    public SearchConsoleRequestObserver getListener() {
        return listener;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public List<ApiResults> getResults() {
        return results;
    }

    public int getTotalResults() {
        return totalResults;
    }

    public boolean configChanged(GSCAccountConfig newAccountConfig, SpiderGSCConfig newConfig) {
        // A different account config or different settings, compared with equals, counts as
        // changed.
        return (!(this.accountConfig.equals(newAccountConfig)) || !(this.config.equals(newConfig)));
    }

    public void addResults(List<ApiDataRow> results, Normalizer seoConfig) {
        convertRows(results, seoConfig);

        totalResults += results.size();
        progress.setResultsFetched(totalResults);
        // Example: with the limit on and a maximum of 25000, a first page of 25000 rows makes the
        // total equal the maximum and ends the run.
        boolean reachedMax = progress.isLimitMaxResults() && totalResults == progress.getMaxResults();
        // A page shorter than 25000 rows is taken as the last one. For example, pages of 25000
        // then 1200 rows give a total of 26200 and finish on the second page.
        boolean lastPage = results.size() < 25000;

        this.finished = reachedMax || lastPage;

        if (!this.finished) {
            // The next page starts after the rows already counted, so after one full page of 25000
            // rows the start row becomes 25000.
            progress.setStartRow(totalResults);
        }
    }

    @Override
    public String toString() {
        return "GSCRequestContext [mWebmasters=" + webmasters + ", mConfig=" + config
                + ", mAccountConfig=" + accountConfig + ", mTotalResults=" + totalResults
                + ", mFinished=" + finished + "]";
    }

    private void convertRows(List<ApiDataRow> rows, Normalizer normalizer) {
        for (ApiDataRow resultRow : rows) {
            // Clicks and impressions are rounded to whole numbers, so 2.5 clicks becomes 3; CTR
            // keeps four decimal places and position keeps two.
            GSCUrlMetrics gscUrlMetrics = new GSCUrlMetrics((int) Math.round(resultRow.getClicks()), RequestContext.roundTo(resultRow.getCtr(), 4), (int) Math.round(resultRow.getImpressions()), RequestContext.roundTo(resultRow.getPosition(), 2));
            ApiMetrics2 metrics = new ApiMetrics2(normalizer);
            metrics.addFields(gscUrlMetrics);

            results.add(new ApiResults((String) resultRow.getKeys().get(0), metrics));
        }
    }

    private static double roundTo(double value, int places) {
        // Going through Double.toString rounds the printed decimal rather than the binary value,
        // so 1.005 to two places gives 1.01 with half-up rounding instead of 1.00.
        BigDecimal bg = new BigDecimal(Double.toString(value));
        bg = bg.setScale(places, BigDecimal.ROUND_HALF_UP);
        return bg.doubleValue();
    }
}
