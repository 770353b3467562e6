/*
 * Sorts segments by name with case-sensitive String.compareTo; uppercase names come first.
 */
package seo.spider.configwindows.google.analytics;

import com.google.api.services.analytics.model.Segment;

import java.util.Comparator;

class SegmentComparator implements Comparator<Segment> {

    @Override
    public int compare(Segment a, Segment b) {
        return a.getName().compareTo(b.getName());
    }
}
