/*
 * Orders web property summaries by name with String.compareTo, so ordering is case-sensitive and a
 * null name throws.
 */
package seo.spider.configwindows.google.analytics;

import com.google.api.services.analytics.model.WebPropertySummary;

import java.util.Comparator;

class WebPropertySummaryComparator implements Comparator<WebPropertySummary> {

    @Override
    public int compare(WebPropertySummary a, WebPropertySummary b) {
        return a.getName().compareTo(b.getName());
    }
}
