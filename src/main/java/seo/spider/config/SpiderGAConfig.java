package seo.spider.config;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import seo.spider.googleanalytics.GAColumnHeader;
import seo.spider.googleanalytics.GAColumnHeaders;
import seo.spider.googleanalytics.columns.GABasicColumnHeaders;
import seo.spider.googleanalytics.columns.GAMetricGroupDimensions;

/**
 * Google Analytics settings: the shared Google service settings plus the metrics to fetch, each
 * broken down by the dimension chosen for it.
 */
public class SpiderGAConfig extends GASettings {

    /**
     * Kept fixed so saved configs stay readable.
     */
    private static final long serialVersionUID = 1L;

    private GAColumnHeaders mUserSelectedMetrics;

    public SpiderGAConfig() {
        mUserSelectedMetrics = GABasicColumnHeaders.build();
    }

    /**
     * A deep copy, so later changes to the original don't reach it.
     */
    public SpiderGAConfig(SpiderGAConfig other) {
        super(other);
        mUserSelectedMetrics = new GAColumnHeaders(other.mUserSelectedMetrics);
    }

    public GAColumnHeaders getUserSelectedMetrics() {
        return mUserSelectedMetrics;
    }

    public void setUserSelectedMetrics(GAColumnHeaders userSelectedMetrics) {
        mUserSelectedMetrics = userSelectedMetrics;
    }

    /**
     * Replaces the whole set, dimensions included, with the basic headers.
     */
    public void resetUserSelectedMetrics() {
        mUserSelectedMetrics = GABasicColumnHeaders.build();
    }

    /**
     * The selected metrics whose group can be broken down by a dimension. They are the config's
     * own headers, so setting a dimension on one changes the config.
     */
    public List<GAColumnHeader> getValidDimensions() {
        return mUserSelectedMetrics.getHeaders().stream()
                .filter(header -> !GAMetricGroupDimensions.dimensionsFor(header.getGroup()).isEmpty())
                .collect(Collectors.toList());
    }

    /**
     * Regroups the metrics into requests after their dimensions changed, since one request
     * fetches the metrics that share a dimension.
     */
    public void syncMetricsWithDimensions() {
        mUserSelectedMetrics.regroup();
    }

    public void resetUserSelectedDimensions() {
        // The dimensions are reset first and regrouped after, so requests are rebuilt from the
        // default dimensions.
        mUserSelectedMetrics.getHeaders().forEach(header -> header.setDimension(header.getColumnHdrType().getDefaultDimension()));
        mUserSelectedMetrics.regroup();
    }

    /**
     * Drops the selected metrics that the API no longer serves.
     */
    public void pruneInvalidColumns() {
        // Built from copies of the kept headers, so the new set shares no header with the old one.
        GAColumnHeaders valid = new GAColumnHeaders();
        mUserSelectedMetrics.getHeaders().stream()
                .filter(header -> !header.getColumnHdrType().isRemovedFromAPI())
                .forEach(header -> valid.add(GAColumnHeader.copy(header)));
        mUserSelectedMetrics = valid;
    }

    @Override
    public boolean equals(Object obj) {
        // The cast is safe: super.equals returns false unless both objects are of the same class,
        // and && stops there.
        return super.equals(obj) && Objects.equals(mUserSelectedMetrics, ((SpiderGAConfig) obj).mUserSelectedMetrics);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), mUserSelectedMetrics);
    }

    @Override
    public String toString() {
        return "SpiderGAConfig [" + super.toString() + ", mUserSelectedMetrics=" + mUserSelectedMetrics + "]";
    }
}
