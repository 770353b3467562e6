/*
 * Holds the parameters for one page request. It combines the profile, date and segment data shared
 * by the run with this batch's joined metric names, start index, row limit, sort metric, dimension
 * and filter text. Metrics, sort metric and dimension are derived once in the constructor from the
 * column-header list. The dimension and sort come only from the first header.
 */
package seo.spider.googleanalytics.service;

import java.util.List;

import seo.spider.googleanalytics.GAApiRequestData;
import seo.spider.googleanalytics.GAColumnHeader;
import seo.spider.googleanalytics.GADimension;
import seo.spider.googleanalytics.GAUtil;
import seo.spider.googleanalytics.columns.GAGroupLabels;

public class GaRequestData {

    private final GAApiRequestData request;
    private final int index;
    private final int maxRows;
    private final String metrics;
    private final String sortMetricName;
    private final GADimension dimension;

    private final String domainFilter;

    public GaRequestData(final GAApiRequestData apiRequestData, final List<GAColumnHeader> columnHeaders,
                         final int aStartIndex,
                         final int aMaxRows,
                         final String aDomainFilter) {
        request = apiRequestData;
        index = aStartIndex;
        maxRows = aMaxRows;
        // Joins every header's name into the single metrics string the API call takes.
        metrics = GAUtil.joinColumnNames(columnHeaders);
        // This reads element 0 before the dimension line does, so an empty header list throws
        // IndexOutOfBoundsException here.
        sortMetricName = resolveSortMetric(columnHeaders);
        dimension = columnHeaders.get(0).getDimension();
        domainFilter = aDomainFilter;
    }

    public GAApiRequestData getRequest() {
        return request;
    }

    public int getIndex() {
        return index;
    }

    public String getMetrics() {
        return metrics;
    }

    public String getSortMetricName() {
        return sortMetricName;
    }

    public GADimension getDimension() {
        return dimension;
    }

    public String getDomainFilter() {
        return domainFilter;
    }

    public int getMaxRows() {
        return maxRows;
    }

    @Override
    public String toString() {
        return "GAServiceRequestData [mApiRequestData=" + request + ", mIndex=" + index
                + ", mMaxRows=" + maxRows + ", mMetrics=" + metrics
                + ", mSortMetricName=" + sortMetricName + ", mGaDimension="
                + dimension.getApiName() + ", mDomainFilter=" + domainFilter + "]";
    }

    private String resolveSortMetric(final List<GAColumnHeader> columnHeaderList) {
        // The sort metric is chosen by the first header's group, so headers after the first do not
        // affect the sort order.
        return GAGroupLabels.sortMetricFor(columnHeaderList.get(0).getGroup()).getGaName();
    }
}
