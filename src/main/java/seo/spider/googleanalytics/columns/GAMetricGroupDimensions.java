/*
 * Records which dimension objects belong to each metric group, built once into a tree-based
 * multimap. Eight groups get a landing page path and a page path dimension. AdWords gets only an
 * ad destination URL dimension, and social activities gets only a content URL dimension.
 * dimensionsFor returns a copy of a group's list.
 */
package seo.spider.googleanalytics.columns;

import java.util.ArrayList;
import java.util.List;

import seo.spider.googleanalytics.GAAdDestinationUrlDimension;
import seo.spider.googleanalytics.GAColumnHeaderType;
import seo.spider.googleanalytics.GAColumnHeaderTypeGroup;
import seo.spider.googleanalytics.GADimension;
import seo.spider.googleanalytics.GALandingPagePathDimension;
import seo.spider.googleanalytics.GAPagePathDimension;
import seo.spider.googleanalytics.GASocialActivityContentUrlDimension;
import seo.spider.util.MultiMap;

public class GAMetricGroupDimensions {
    private static MultiMap<GAColumnHeaderTypeGroup, GADimension> dimensionsByGroup = buildDimensions();

    static {
        // Active only with assertions enabled; it catches a new group inserted before NUM_GROUPS
        // that has no dimensions entry below.
        assert GAColumnHeaderTypeGroup.NUM_GROUPS.ordinal() == 10 : "Need to update GAMetricGroupDimensions";
    }

    private GAMetricGroupDimensions() { }

    /**
     * Copying into a new list means caller edits don't change the shared multimap, though the
     * dimension objects themselves are still shared.
     */
    public static List<GADimension> dimensionsFor(GAColumnHeaderTypeGroup group) {
        List<GADimension> dims = new ArrayList<>();
        dims.addAll(dimensionsByGroup.get(group));
        return dims;
    }

    private static MultiMap<GAColumnHeaderTypeGroup, GADimension> buildDimensions() {
        MultiMap<GAColumnHeaderTypeGroup, GADimension> dims = MultiMap.treeBased();
        // Each put creates a new dimension object, so no two groups share an instance; groups with
        // two dimensions get the landing page one first.
        dims.put(GAColumnHeaderTypeGroup.USER, new GALandingPagePathDimension());
        dims.put(GAColumnHeaderTypeGroup.USER, new GAPagePathDimension());
        dims.put(GAColumnHeaderTypeGroup.SESSION, new GALandingPagePathDimension());
        dims.put(GAColumnHeaderTypeGroup.SESSION, new GAPagePathDimension());
        dims.put(GAColumnHeaderTypeGroup.PAGE_TRACKING, new GALandingPagePathDimension());
        dims.put(GAColumnHeaderTypeGroup.PAGE_TRACKING, new GAPagePathDimension());
        dims.put(GAColumnHeaderTypeGroup.GOALS, new GALandingPagePathDimension());
        dims.put(GAColumnHeaderTypeGroup.GOALS, new GAPagePathDimension());
        dims.put(GAColumnHeaderTypeGroup.ECOMMERCE, new GALandingPagePathDimension());
        dims.put(GAColumnHeaderTypeGroup.ECOMMERCE, new GAPagePathDimension());
        dims.put(GAColumnHeaderTypeGroup.ADWORDS, new GAAdDestinationUrlDimension());
        dims.put(GAColumnHeaderTypeGroup.SITE_SPEED, new GALandingPagePathDimension());
        dims.put(GAColumnHeaderTypeGroup.SITE_SPEED, new GAPagePathDimension());
        dims.put(GAColumnHeaderTypeGroup.ADSENSE, new GALandingPagePathDimension());
        dims.put(GAColumnHeaderTypeGroup.ADSENSE, new GAPagePathDimension());
        dims.put(GAColumnHeaderTypeGroup.SOCIAL_ACTIVITIES, new GASocialActivityContentUrlDimension());
        dims.put(GAColumnHeaderTypeGroup.SOCIAL_INTERACTIONS, new GALandingPagePathDimension());
        dims.put(GAColumnHeaderTypeGroup.SOCIAL_INTERACTIONS, new GAPagePathDimension());
        return dims;
    }
}
