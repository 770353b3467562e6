/*
 * Content-type overview limited to internal URLs, whose display strategies come from a
 * DisplayStrategyFactory built from the four collaborators passed to the constructor. The chart
 * uses the colour map provided by the base class.
 */
package seo.spider.seoelements;

import seo.spider.config.SpiderConfig;
import seo.spider.results.InlinkStatsTracker;
import seo.spider.results.ResultsManager;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.storage.InboundLinkCountsDatabase;

public class InternalOverview extends ContentTypeOverview {
    public InternalOverview(
            InboundLinkCountsDatabase inbounds,
            SpiderConfig spiderConfig,
            ResultsManager results,
            InlinkStatsTracker inlinksTracker) {
        super(new DisplayStrategyFactory(inbounds, spiderConfig, results, inlinksTracker));
    }

    @Override
    public boolean isRelevant(AbstractSpiderUrl url) {
        // Any internal URL qualifies, whatever its status or content type.
        return url.isInternal();
    }

    @Override
    public String getTabName() {
        return "Internal";
    }

    @Override
    public OverviewChartData getChartData() {
        return OverviewChartData.create(getColorMap());
    }

    @Override
    public String getDescription(String tabName) {
        return "Internal URI";
    }
}
