package seo.spider.googleanalytics.columns;

import java.util.ArrayList;
import java.util.List;

import seo.spider.googleanalytics.GAAdDestinationUrlDimension;
import seo.spider.googleanalytics.GAColumnHeaderType;
import seo.spider.googleanalytics.GADimension;
import seo.spider.googleanalytics.GALandingPagePathDimension;
import seo.spider.googleanalytics.GAPagePathDimension;
import seo.spider.googleanalytics.GASocialActivityContentUrlDimension;
import seo.spider.util.MultiMap;

/**
 * Lists which dimensions each metric group is requested with.
 */
public class GAMetricGroupDimensions {
    /**
     * Built once at class load and not changed afterwards; callers get copies from dimensionsFor.
     */
    private static MultiMap<GAColumnHeaderType.Group, GADimension> dimensionsByGroup = buildDimensions();

    static {
        // Checks that the group enum still has ten real groups; runs only with assertions enabled.
        assert GAColumnHeaderType.Group.NUM_GROUPS.ordinal() == 10 : "Need to update GAMetricGroupDimensions";
    }

    private GAMetricGroupDimensions() { }

    /**
     * Returns a fresh list, so callers may change it without affecting the shared map.
     */
    public static List<GADimension> dimensionsFor(GAColumnHeaderType.Group group) {
        List<GADimension> dims = new ArrayList<>();
        dims.addAll(dimensionsByGroup.get(group));
        return dims;
    }

    private static MultiMap<GAColumnHeaderType.Group, GADimension> buildDimensions() {
        // Tree-based, so keys are kept in the Group enum's ordering.
        MultiMap<GAColumnHeaderType.Group, GADimension> dims = MultiMap.treeBased();
        dims.put(GAColumnHeaderType.Group.USER, new GALandingPagePathDimension());
        dims.put(GAColumnHeaderType.Group.USER, new GAPagePathDimension());
        dims.put(GAColumnHeaderType.Group.SESSION, new GALandingPagePathDimension());
        dims.put(GAColumnHeaderType.Group.SESSION, new GAPagePathDimension());
        dims.put(GAColumnHeaderType.Group.PAGE_TRACKING, new GALandingPagePathDimension());
        dims.put(GAColumnHeaderType.Group.PAGE_TRACKING, new GAPagePathDimension());
        dims.put(GAColumnHeaderType.Group.GOALS, new GALandingPagePathDimension());
        dims.put(GAColumnHeaderType.Group.GOALS, new GAPagePathDimension());
        dims.put(GAColumnHeaderType.Group.ECOMMERCE, new GALandingPagePathDimension());
        dims.put(GAColumnHeaderType.Group.ECOMMERCE, new GAPagePathDimension());
        // AdWords is the only group with a single dimension, the ad destination URL, instead of
        // the landing page and page path pair.
        dims.put(GAColumnHeaderType.Group.ADWORDS, new GAAdDestinationUrlDimension());
        dims.put(GAColumnHeaderType.Group.SITE_SPEED, new GALandingPagePathDimension());
        dims.put(GAColumnHeaderType.Group.SITE_SPEED, new GAPagePathDimension());
        dims.put(GAColumnHeaderType.Group.ADSENSE, new GALandingPagePathDimension());
        dims.put(GAColumnHeaderType.Group.ADSENSE, new GAPagePathDimension());
        // Social activities use their content URL dimension alone.
        dims.put(GAColumnHeaderType.Group.SOCIAL_ACTIVITIES, new GASocialActivityContentUrlDimension());
        dims.put(GAColumnHeaderType.Group.SOCIAL_INTERACTIONS, new GALandingPagePathDimension());
        dims.put(GAColumnHeaderType.Group.SOCIAL_INTERACTIONS, new GAPagePathDimension());
        return dims;
    }
}
