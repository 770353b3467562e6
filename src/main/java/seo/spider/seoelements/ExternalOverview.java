package seo.spider.seoelements;

import seo.spider.displaystrategy.ExternalUrlDisplayStrategy;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.storage.InboundLinkCountsDatabase;

/**
 * The External tab: every external URL, by content type.
 */
public class ExternalOverview extends ContentTypeOverview {
    public ExternalOverview(InboundLinkCountsDatabase inbounds) {
        // Each list gets its own strategy over the shared inlink counts.
        super(() -> new ExternalUrlDisplayStrategy(inbounds));
    }

    @Override
    public boolean isRelevant(AbstractSpiderUrl url) {
        // Every non-internal URL counts, whatever its response code or content type.
        return !url.isInternal();
    }

    @Override
    public String getTabName() {
        return "External";
    }

    @Override
    public OverviewChartData getChartData() {
        // A pie chart coloured per filter with the colours from getColorMap.
        return OverviewChartData.create(getColorMap());
    }

    @Override
    public String getDescription(String tabName) {
        return "External URI";
    }
}
