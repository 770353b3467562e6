/*
 * Orders Analytics view summaries by name with case-sensitive String.compareTo, so capitalized
 * names come first.
 */
package seo.spider.configwindows.google.analytics;

import com.google.api.services.analytics.model.ProfileSummary;

import java.util.Comparator;

class ProfileSummaryComparator implements Comparator<ProfileSummary> {

    @Override
    public int compare(ProfileSummary a, ProfileSummary b) {
        return a.getName().compareTo(b.getName());
    }
}
