/*
 * Orders Analytics account summaries by name with case-sensitive String.compareTo; a null name
 * throws.
 */
package seo.spider.configwindows.google.analytics;

import com.google.api.services.analytics.model.AccountSummary;

import java.util.Comparator;

class AccountSummaryComparator implements Comparator<AccountSummary> {

    @Override
    public int compare(AccountSummary a, AccountSummary b) {
        return a.getName().compareTo(b.getName());
    }
}
