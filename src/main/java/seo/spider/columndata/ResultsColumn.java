/*
 * Double column for a URL's percentage of the total, read from the InlinkStatsTracker given at
 * construction. The title comes from UiStrings.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.strings.UiStrings;
import seo.spider.results.InlinkStatsTracker;

/**
 * Column showing a URL's percentage of the total.
 */
public class ResultsColumn extends ColumnData {
    private final InlinkStatsTracker resultsSource;

    public ResultsColumn(InlinkStatsTracker resultsSource) {
        super(UiStrings.tableColumnPercentOfTotal(), 100);
        this.resultsSource = resultsSource;
    }

    @Override
    public Object getValue(AbstractSpiderUrl link) {
        // The URL is cast to PageData, so this column only works for rows that are PageData. Any
        // other type throws ClassCastException.
        return resultsSource.getPercentage((PageData)link);
    }

    @Override
    public Class<?> getValueType() {
        return Double.class;
    }
}
