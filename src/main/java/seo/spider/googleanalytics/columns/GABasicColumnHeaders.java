/*
 * Builds a new header set of ten fixed metrics: six session and user metrics, page value, and the
 * three all-goals totals. All ten also appear in GAColumnHeaderCatalog.build, but here page value
 * comes before the goal totals.
 */
package seo.spider.googleanalytics.columns;

import seo.spider.googleanalytics.GAColumnHeader;
import seo.spider.googleanalytics.GAColumnHeaderType;
import seo.spider.googleanalytics.GAColumnHeaders;

public class GABasicColumnHeaders {

    /**
     * Returns a new set on every call, so callers may change it without affecting one another.
     */
    public static GAColumnHeaders build() {
        GAColumnHeaders columnHeaders = new GAColumnHeaders();
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.SESSIONS));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.PERCENT_NEW_SESSIONS));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.NEW_USERS));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.BOUNCE_RATE));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.PAGE_VIEWS_PER_SESSION));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.AVG_SESSION_DURATION));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.PAGE_VALUE));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.GOAL_CONVERSION_RATE_ALL));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.GOAL_COMPLETIONS_ALL));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.GOAL_VALUE_ALL));
        return columnHeaders;
    }
}
