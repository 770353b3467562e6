/*
 * Assembles the full ordered set of analytics column headers and keeps one shared copy built when
 * the class loads. The set holds general and all-goal metrics, then per-goal columns for goals 1
 * to 20, then page, ecommerce, ad, site speed, AdSense and social metrics, 106 headers in all.
 * getInstance returns the one static set, while build creates a separate new set on every call.
 */
package seo.spider.googleanalytics.columns;

import seo.spider.googleanalytics.GAColumnHeader;
import seo.spider.googleanalytics.GAColumnHeaderType;
import seo.spider.googleanalytics.GAColumnHeaders;

public class GAColumnHeaderCatalog {

    /**
     * Built once during class initialization; every getInstance caller gets this same object, so a
     * header added through any reference is seen by all of them.
     */
    private static final GAColumnHeaders instance = build();

    /**
     * The shared full column set.
     */
    public static GAColumnHeaders getInstance() {
        return instance;
    }

    /**
     * Header order follows the order of the add calls below; moving a call moves that column
     * relative to every later one.
     */
    public static GAColumnHeaders build() {
        GAColumnHeaders columnHeaders = new GAColumnHeaders();

        // Audience Metrics
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.SESSIONS));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.PERCENT_NEW_SESSIONS));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.NEW_USERS));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.BOUNCE_RATE));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.PAGE_VIEWS_PER_SESSION));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.AVG_SESSION_DURATION));

        // Goal Conversion Metrics
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.GOAL_CONVERSION_RATE_ALL));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.GOAL_COMPLETIONS_ALL));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.GOAL_VALUE_ALL));

        // The three loops are grouped by kind, not by goal: all twenty completion columns, then
        // all twenty value columns, then all twenty rate columns. For example, goal 1's value
        // header comes after 9 + 20 = 29 earlier headers. setXXValue returns the header, which is
        // why its result can be added directly.
        for (int i = 1; i <= 20; ++i) {
            columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.GOAL_XX_COMPLETIONS).setXXValue(i));
        }

        for (int i = 1; i <= 20; ++i) {
            columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.GOAL_XX_VALUE).setXXValue(i));
        }

        for (int i = 1; i <= 20; ++i) {
            columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.GOAL_XX_CONVERSION_RATE).setXXValue(i));
        }

        // Page Tracking Metrics
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.PAGE_VIEWS));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.UNIQUE_PAGE_VIEWS));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.AVG_TIME_ON_PAGE));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.ENTRANCES));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.ENTRANCE_RATE));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.EXITS));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.EXIT_RATE));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.PAGE_VALUE));

        // Ecommerce Metrics
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.TRANSACTIONS));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.TRANSACTION_REVENUE));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.REVENUE_PER_TRANSACTION));

        // AdWords Metrics
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.IMPRESSIONS));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.AD_CLICKS));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.AD_COST));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.CPM));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.CPC));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.CTR));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.COST_PER_TRANSACTION));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.COST_PER_GOAL_CONVERSION));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.COST_PER_CONVERSION));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.ROAS));

        // Site Speed Metrics
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.AVG_PAGE_LOAD_TIME));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.AVG_REDIRECTION_TIME));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.AVG_SERVER_RESPONSE_TIME));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.AVG_PAGE_DOWNLOAD_TIME));

        // AdSense Metrics
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.AD_SENSE_REVENUE));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.AD_SENSE_AD_UNITS_VIEWED));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.AD_SENSE_ADS_VIEWED));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.AD_SENSE_ADS_CLICKED));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.AD_SENSE_PAGE_IMPRESSIONS));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.AD_SENSE_EXITS));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.AD_SENSE_VIEWABLE_IMPRESSIONS_PERCENT));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.AD_SENSE_COVERAGE));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.AD_SENSE_CTR));
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.AD_SENSE_ECPM));

        // Social Activities
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.SOCIAL_ACTIVITIES));

        // Social Interactions
        columnHeaders.add(GAColumnHeader.create(GAColumnHeaderType.SOCIAL_INTERACTIONS));

        // 6 + 3 + 60 + 8 + 3 + 10 + 4 + 10 + 1 + 1 = 106 headers.
        return columnHeaders;
    }
}
