package seo.spider.googleanalytics.columns;

import java.util.HashMap;
import java.util.Map;

import seo.spider.googleanalytics.GAColumnHeaderType;

/**
 * Maps each metric group to the metric its results are sorted by.
 */
public class GAGroupLabels {
    private static Map<GAColumnHeaderType.Group, GAColumnHeaderType> sortMetrics = buildSortMetrics();

    static {
        // Same guard as GAMetricGroupDimensions: adding a group means adding an entry here too.
        assert GAColumnHeaderType.Group.NUM_GROUPS.ordinal() == 10 : "Need to update GAMetricGroupSortMetric";
    }

    private GAGroupLabels() { }

    public static GAColumnHeaderType sortMetricFor(GAColumnHeaderType.Group group) {
        // Returns null for any group without an entry, including NUM_GROUPS.
        return sortMetrics.get(group);
    }

    private static Map<GAColumnHeaderType.Group, GAColumnHeaderType> buildSortMetrics() {
        Map<GAColumnHeaderType.Group, GAColumnHeaderType> metrics = new HashMap<>();
        metrics.put(GAColumnHeaderType.Group.USER, GAColumnHeaderType.SESSIONS);
        metrics.put(GAColumnHeaderType.Group.SESSION, GAColumnHeaderType.SESSIONS);
        metrics.put(GAColumnHeaderType.Group.PAGE_TRACKING, GAColumnHeaderType.SESSIONS);
        metrics.put(GAColumnHeaderType.Group.GOALS, GAColumnHeaderType.SESSIONS);
        metrics.put(GAColumnHeaderType.Group.ECOMMERCE, GAColumnHeaderType.SESSIONS);
        // AdWords and AdSense sort by their own impression metrics and social activities by its
        // own count; all other groups sort by sessions.
        metrics.put(GAColumnHeaderType.Group.ADWORDS, GAColumnHeaderType.IMPRESSIONS);
        metrics.put(GAColumnHeaderType.Group.SITE_SPEED, GAColumnHeaderType.SESSIONS);
        metrics.put(GAColumnHeaderType.Group.ADSENSE, GAColumnHeaderType.AD_SENSE_PAGE_IMPRESSIONS);
        metrics.put(GAColumnHeaderType.Group.SOCIAL_ACTIVITIES, GAColumnHeaderType.SOCIAL_ACTIVITIES);
        metrics.put(GAColumnHeaderType.Group.SOCIAL_INTERACTIONS, GAColumnHeaderType.SESSIONS);
        return metrics;
    }
}
