/*
 * Orders GA column headers by ascending table index. Because it is a raw Comparator, compare casts
 * both arguments, so any object that is not a GAColumnHeader throws ClassCastException.
 */
package seo.spider.configwindows.google.analytics;

import java.util.Comparator;

import seo.spider.googleanalytics.GAColumnHeader;

class GAColumnHeaderComparator implements Comparator {
    final MetricsTab owner;

    GAColumnHeaderComparator(MetricsTab owner) {
        this.owner = owner;
    }

    public int compareByIndex(GAColumnHeader l, GAColumnHeader r) {
        return Integer.compare(l.getTableIndex(), r.getTableIndex());
    }

    @Override
    public int compare(Object a, Object b) {
        return compareByIndex((GAColumnHeader) a, (GAColumnHeader) b);
    }
}
