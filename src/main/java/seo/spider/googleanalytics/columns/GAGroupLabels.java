/*
 * Maps each metric group to the metric used for sorting it, stored once in a static map. Most
 * groups use SESSIONS, while AdWords, AdSense and social activities use a count of their own.
 */
package seo.spider.googleanalytics.columns;

import java.util.HashMap;
import java.util.Map;

import seo.spider.googleanalytics.GAColumnHeaderType;
import seo.spider.googleanalytics.GAColumnHeaderTypeGroup;

public class GAGroupLabels {
    /**
     * Runs before the static block below because it appears earlier in the class.
     */
    private static Map<GAColumnHeaderTypeGroup, GAColumnHeaderType> sortMetrics = buildSortMetrics();

    static {
        // Checked only when assertions are enabled; it fails if a group is added ahead of
        // NUM_GROUPS, since the map below has one entry for each of the ten groups.
        assert GAColumnHeaderTypeGroup.NUM_GROUPS.ordinal() == 10 : "Need to update GAMetricGroupSortMetric";
    }

    private GAGroupLabels() { }

    /**
     * Returns null for a group without an entry, such as NUM_GROUPS itself.
     */
    public static GAColumnHeaderType sortMetricFor(GAColumnHeaderTypeGroup group) {
        return sortMetrics.get(group);
    }

    private static Map<GAColumnHeaderTypeGroup, GAColumnHeaderType> buildSortMetrics() {
        Map<GAColumnHeaderTypeGroup, GAColumnHeaderType> metrics = new HashMap<>();
        metrics.put(GAColumnHeaderTypeGroup.USER, GAColumnHeaderType.SESSIONS);
        metrics.put(GAColumnHeaderTypeGroup.SESSION, GAColumnHeaderType.SESSIONS);
        metrics.put(GAColumnHeaderTypeGroup.PAGE_TRACKING, GAColumnHeaderType.SESSIONS);
        metrics.put(GAColumnHeaderTypeGroup.GOALS, GAColumnHeaderType.SESSIONS);
        metrics.put(GAColumnHeaderTypeGroup.ECOMMERCE, GAColumnHeaderType.SESSIONS);
        metrics.put(GAColumnHeaderTypeGroup.ADWORDS, GAColumnHeaderType.IMPRESSIONS);
        metrics.put(GAColumnHeaderTypeGroup.SITE_SPEED, GAColumnHeaderType.SESSIONS);
        metrics.put(GAColumnHeaderTypeGroup.ADSENSE, GAColumnHeaderType.AD_SENSE_PAGE_IMPRESSIONS);
        metrics.put(GAColumnHeaderTypeGroup.SOCIAL_ACTIVITIES, GAColumnHeaderType.SOCIAL_ACTIVITIES);
        metrics.put(GAColumnHeaderTypeGroup.SOCIAL_INTERACTIONS, GAColumnHeaderType.SESSIONS);
        return metrics;
    }
}
