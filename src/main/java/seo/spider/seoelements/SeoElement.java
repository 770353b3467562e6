package seo.spider.seoelements;

import java.util.Optional;

import seo.spider.results.SpiderURLList;

import uk.co.mivotor.seospider.analysis.CrawlAnalysisTask;

/**
 * A results tab as the overview pane sees it: a name, its filters with their URL lists and counts,
 * and the chart drawn for it.
 */
public interface SeoElement {

    String getTabName();

    /**
     * The filter names in display order; the other methods take one of these names.
     */
    String[] getNames();

    String toDisplayName(String name);

    SpiderURLList getUrlList(String name);

    boolean isFilterable(String name);

    /**
     * The tabs here give every filter the same total, the size of their relevant set.
     */
    int getTotalCount(String name);

    String getDescription(String name);

    OverviewChartData getChartData();

    Optional<CrawlAnalysisTask> getAnalysisSpec();
}
