/*
 * Catalogues the Google Analytics metrics that can become table columns. Each constant pairs a
 * "ga:" metric name with a display label, a metric item class for its values, a default
 * GADimension that breaks the metric down, a GAColumnHeaderTypeGroup category, and two YES/NO
 * flags. The constructor sets all of these once, and plain getters read them back.
 * isRemovedFromAPI turns the removal flag into a boolean, which GAColumnHeaders.getVisibleHeaders
 * uses to filter out headers whose column type reports true.
 */
package seo.spider.googleanalytics;

import seo.spider.googleanalytics.metricitems.GACurrencyMetricItem;
import seo.spider.googleanalytics.metricitems.GAFloatMetricItem;
import seo.spider.googleanalytics.metricitems.GAIntegerMetricItem;
import seo.spider.googleanalytics.metricitems.GATimeMetricItem;

/**
 * Declaration order fixes each constant's ordinal and the order values() returns, so moving an
 * entry changes both. The seven arguments of every entry must match the parameter order of the
 * constructor below.
 */
public enum GAColumnHeaderType {

    // sessions and users
    SESSIONS("ga:sessions",
            "GA Sessions",
            GAIntegerMetricItem.class,
            new GALandingPagePathDimension(),
            GAColumnHeaderTypeGroup.SESSION,
            GAColumnHeaderTypeUserSelectable.NO,
            GAColumnHeaderTypeRemovedFromAPI.NO),
    /**
     * BOUNCE_RATE and SESSIONS above it are the only two constants given
     * GAColumnHeaderTypeUserSelectable.NO; every other entry passes YES.
     */
    BOUNCE_RATE("ga:bounceRate",
            "GA Bounce Rate",
            GAFloatMetricItem.class,
            new GALandingPagePathDimension(),
            GAColumnHeaderTypeGroup.SESSION,
            GAColumnHeaderTypeUserSelectable.NO,
            GAColumnHeaderTypeRemovedFromAPI.NO),
    /**
     * Only this entry and AVG_TIME_ON_PAGE use GATimeMetricItem; the site speed averages further
     * down use GAFloatMetricItem instead.
     */
    AVG_SESSION_DURATION("ga:avgSessionDuration",
            "GA Avg Session Duration",
            GATimeMetricItem.class,
            new GALandingPagePathDimension(),
            GAColumnHeaderTypeGroup.SESSION,
            GAColumnHeaderTypeUserSelectable.YES,
            GAColumnHeaderTypeRemovedFromAPI.NO),
    /**
     * This entry is filed under the USER group rather than SESSION. The group argument alone
     * decides the category; the GA name has no effect on it.
     */
    PERCENT_NEW_SESSIONS("ga:percentNewSessions",
            "GA % New Sessions",
            GAFloatMetricItem.class,
            new GALandingPagePathDimension(),
            GAColumnHeaderTypeGroup.USER,
            GAColumnHeaderTypeUserSelectable.YES,
            GAColumnHeaderTypeRemovedFromAPI.NO),
    USERS("ga:users",
            "GA Users",
            GAIntegerMetricItem.class,
            new GALandingPagePathDimension(),
            GAColumnHeaderTypeGroup.USER,
            GAColumnHeaderTypeUserSelectable.YES,
            GAColumnHeaderTypeRemovedFromAPI.NO),
    /**
     * The concatenation is a compile-time constant, so the GA name is exactly the same interned
     * string as the literal "ga:newUsers".
     */
    NEW_USERS("ga:new" + "Users",
            "GA New Users",
            GAIntegerMetricItem.class,
            new GALandingPagePathDimension(),
            GAColumnHeaderTypeGroup.USER,
            GAColumnHeaderTypeUserSelectable.YES,
            GAColumnHeaderTypeRemovedFromAPI.NO),

    // page tracking
    PAGE_VIEWS("ga:pageViews",
            "GA Page Views",
            GAIntegerMetricItem.class,
            new GAPagePathDimension(),
            GAColumnHeaderTypeGroup.PAGE_TRACKING,
            GAColumnHeaderTypeUserSelectable.YES,
            GAColumnHeaderTypeRemovedFromAPI.NO),
    /**
     * Unlike most PAGE_TRACKING entries, this one and PAGE_VALUE default to
     * GALandingPagePathDimension rather than GAPagePathDimension. The group therefore does not
     * determine the dimension.
     */
    PAGE_VIEWS_PER_SESSION("ga:pageViewsPerSession",
            "GA Page Views Per Sesssion",
            GAFloatMetricItem.class,
            new GALandingPagePathDimension(),
            GAColumnHeaderTypeGroup.PAGE_TRACKING,
            GAColumnHeaderTypeUserSelectable.YES,
            GAColumnHeaderTypeRemovedFromAPI.NO),
    UNIQUE_PAGE_VIEWS("ga:uniquePageviews",
            "GA Unique Page Views",
            GAIntegerMetricItem.class,
            new GAPagePathDimension(),
            GAColumnHeaderTypeGroup.PAGE_TRACKING,
            GAColumnHeaderTypeUserSelectable.YES,
            GAColumnHeaderTypeRemovedFromAPI.NO),
    AVG_TIME_ON_PAGE("ga:avgTimeOnPage",
            "GA Avg Time on Page",
            GATimeMetricItem.class,
            new GAPagePathDimension(),
            GAColumnHeaderTypeGroup.PAGE_TRACKING,
            GAColumnHeaderTypeUserSelectable.YES,
            GAColumnHeaderTypeRemovedFromAPI.NO),
    ENTRANCES("ga:entrances",
            "GA Entrances",
            GAIntegerMetricItem.class,
            new GAPagePathDimension(),
            GAColumnHeaderTypeGroup.PAGE_TRACKING,
            GAColumnHeaderTypeUserSelectable.YES,
            GAColumnHeaderTypeRemovedFromAPI.NO),
    ENTRANCE_RATE("ga:entranceRate",
            "GA Entrance Rate",
            GAFloatMetricItem.class,
            new GAPagePathDimension(),
            GAColumnHeaderTypeGroup.PAGE_TRACKING,
            GAColumnHeaderTypeUserSelectable.YES,
            GAColumnHeaderTypeRemovedFromAPI.NO),
    EXITS("ga:exits",
            "GA Exits",
            GAIntegerMetricItem.class,
            new GAPagePathDimension(),
            GAColumnHeaderTypeGroup.PAGE_TRACKING,
            GAColumnHeaderTypeUserSelectable.YES,
            GAColumnHeaderTypeRemovedFromAPI.NO),
    EXIT_RATE("ga:exitRate",
            "GA Exit Rate",
            GAFloatMetricItem.class,
            new GAPagePathDimension(),
            GAColumnHeaderTypeGroup.PAGE_TRACKING,
            GAColumnHeaderTypeUserSelectable.YES,
            GAColumnHeaderTypeRemovedFromAPI.NO),
    /**
     * Page value is a monetary amount, so it uses GACurrencyMetricItem, as do the goal value,
     * revenue, cost and eCPM entries below.
     */
    PAGE_VALUE("ga:pageValue",
            "GA Page Value",
            GACurrencyMetricItem.class,
            new GALandingPagePathDimension(),
            GAColumnHeaderTypeGroup.PAGE_TRACKING,
            GAColumnHeaderTypeUserSelectable.YES,
            GAColumnHeaderTypeRemovedFromAPI.NO),

    // --> Goals
    GOAL_CONVERSION_RATE_ALL("ga:goalConversionRateAll",
            "GA Goal Conversion Rate All",
            GAFloatMetricItem.class,
            new GALandingPagePathDimension(),
            GAColumnHeaderTypeGroup.GOALS,
            GAColumnHeaderTypeUserSelectable.YES,
            GAColumnHeaderTypeRemovedFromAPI.NO),
    GOAL_COMPLETIONS_ALL("ga:goalCompletionsAll",
            "GA Goal Completions All",
            GAIntegerMetricItem.class,
            new GALandingPagePathDimension(),
            GAColumnHeaderTypeGroup.GOALS,
            GAColumnHeaderTypeUserSelectable.YES,
            GAColumnHeaderTypeRemovedFromAPI.NO),
    GOAL_VALUE_ALL("ga:goalValueAll",
            "GA Goal Value All",
            GACurrencyMetricItem.class,
            new GALandingPagePathDimension(),
            GAColumnHeaderTypeGroup.GOALS,
            GAColumnHeaderTypeUserSelectable.YES,
            GAColumnHeaderTypeRemovedFromAPI.NO),
    /**
     * The three XX entries keep "XX" literally in both the GA name and the label. Nothing in this
     * enum replaces it, and getGaName returns it unchanged.
     */
    GOAL_XX_COMPLETIONS("ga:goalXXCompletions",
            "GA Goal XX Completions",
            GAIntegerMetricItem.class,
            new GALandingPagePathDimension(),
            GAColumnHeaderTypeGroup.GOALS,
            GAColumnHeaderTypeUserSelectable.YES,
            GAColumnHeaderTypeRemovedFromAPI.NO),
    GOAL_XX_VALUE("ga:goalXXValue",
            "GA Goal XX Value",
            GACurrencyMetricItem.class,
            new GALandingPagePathDimension(),
            GAColumnHeaderTypeGroup.GOALS,
            GAColumnHeaderTypeUserSelectable.YES,
            GAColumnHeaderTypeRemovedFromAPI.NO),
    GOAL_XX_CONVERSION_RATE("ga:goalXXConversionRate",
            "GA Goal XX Conversion Rate",
            GAFloatMetricItem.class,
            new GALandingPagePathDimension(),
            GAColumnHeaderTypeGroup.GOALS,
            GAColumnHeaderTypeUserSelectable.YES,
            GAColumnHeaderTypeRemovedFromAPI.NO),

    // --> Ecommerce
    TRANSACTIONS("ga:transactions",
            "GA Transactions",
            GAIntegerMetricItem.class,
            new GALandingPagePathDimension(),
            GAColumnHeaderTypeGroup.ECOMMERCE,
            GAColumnHeaderTypeUserSelectable.YES,
            GAColumnHeaderTypeRemovedFromAPI.NO),
    TRANSACTION_REVENUE("ga:transactionRevenue",
            "GA Transaction Revenue",
            GACurrencyMetricItem.class,
            new GALandingPagePathDimension(),
            GAColumnHeaderTypeGroup.ECOMMERCE,
            GAColumnHeaderTypeUserSelectable.YES,
            GAColumnHeaderTypeRemovedFromAPI.NO),
    REVENUE_PER_TRANSACTION("ga:revenuePerTransaction",
            "GA Revenue per Transaction",
            GACurrencyMetricItem.class,
            new GALandingPagePathDimension(),
            GAColumnHeaderTypeGroup.ECOMMERCE,
            GAColumnHeaderTypeUserSelectable.YES,
            GAColumnHeaderTypeRemovedFromAPI.NO),

    // --> Adwords
    IMPRESSIONS("ga:impressions",
            "GA Impressions",
            GAIntegerMetricItem.class,
            new GAAdDestinationUrlDimension(),
            GAColumnHeaderTypeGroup.ADWORDS,
            GAColumnHeaderTypeUserSelectable.YES,
            GAColumnHeaderTypeRemovedFromAPI.NO),
    /**
     * Every ADWORDS entry, from IMPRESSIONS down to ROAS, uses GAAdDestinationUrlDimension rather
     * than one of the page path dimensions used elsewhere.
     */
    AD_CLICKS("ga:adClicks",
            "GA Ad Clicks",
            GAIntegerMetricItem.class,
            new GAAdDestinationUrlDimension(),
            GAColumnHeaderTypeGroup.ADWORDS,
            GAColumnHeaderTypeUserSelectable.YES,
            GAColumnHeaderTypeRemovedFromAPI.NO),
    AD_COST("ga:adCost",
            "GA Ad Cost",
            GACurrencyMetricItem.class,
            new GAAdDestinationUrlDimension(),
            GAColumnHeaderTypeGroup.ADWORDS,
            GAColumnHeaderTypeUserSelectable.YES,
            GAColumnHeaderTypeRemovedFromAPI.NO),
    CPM("ga:CPM",
            "GA CPM",
            GACurrencyMetricItem.class,
            new GAAdDestinationUrlDimension(),
            GAColumnHeaderTypeGroup.ADWORDS,
            GAColumnHeaderTypeUserSelectable.YES,
            GAColumnHeaderTypeRemovedFromAPI.NO),
    CPC("ga:CPC",
            "GA CPC",
            GACurrencyMetricItem.class,
            new GAAdDestinationUrlDimension(),
            GAColumnHeaderTypeGroup.ADWORDS,
            GAColumnHeaderTypeUserSelectable.YES,
            GAColumnHeaderTypeRemovedFromAPI.NO),
    /**
     * CTR is a ratio, so it uses GAFloatMetricItem, unlike the neighbouring cost entries, which
     * are GACurrencyMetricItem.
     */
    CTR("ga:CTR",
            "GA CTR",
            GAFloatMetricItem.class,
            new GAAdDestinationUrlDimension(),
            GAColumnHeaderTypeGroup.ADWORDS,
            GAColumnHeaderTypeUserSelectable.YES,
            GAColumnHeaderTypeRemovedFromAPI.NO),
    COST_PER_TRANSACTION("ga:costPerTransaction",
            "GA Cost per Transaction",
            GACurrencyMetricItem.class,
            new GAAdDestinationUrlDimension(),
            GAColumnHeaderTypeGroup.ADWORDS,
            GAColumnHeaderTypeUserSelectable.YES,
            GAColumnHeaderTypeRemovedFromAPI.NO),
    COST_PER_GOAL_CONVERSION("ga:costPerGoalConversion",
            "GA Cost per Goal Conversion",
            GACurrencyMetricItem.class,
            new GAAdDestinationUrlDimension(),
            GAColumnHeaderTypeGroup.ADWORDS,
            GAColumnHeaderTypeUserSelectable.YES,
            GAColumnHeaderTypeRemovedFromAPI.NO),
    COST_PER_CONVERSION("ga:costPerConversion",
            "GA Cost per Conversion",
            GACurrencyMetricItem.class,
            new GAAdDestinationUrlDimension(),
            GAColumnHeaderTypeGroup.ADWORDS,
            GAColumnHeaderTypeUserSelectable.YES,
            GAColumnHeaderTypeRemovedFromAPI.NO),
    /**
     * ROAS is also a ratio and uses GAFloatMetricItem, although it sits among currency-typed cost
     * entries.
     */
    ROAS("ga:ROAS",
            "GA ROAS",
            GAFloatMetricItem.class,
            new GAAdDestinationUrlDimension(),
            GAColumnHeaderTypeGroup.ADWORDS,
            GAColumnHeaderTypeUserSelectable.YES,
            GAColumnHeaderTypeRemovedFromAPI.NO),

    // --> Site Speed
    AVG_PAGE_LOAD_TIME("ga:avgPageLoadTime",
            "GA Avg Page Load Time",
            GAFloatMetricItem.class,
            new GAPagePathDimension(),
            GAColumnHeaderTypeGroup.SITE_SPEED,
            GAColumnHeaderTypeUserSelectable.YES,
            GAColumnHeaderTypeRemovedFromAPI.NO),
    /**
     * Every SITE_SPEED entry breaks down by GAPagePathDimension and stores its value as a
     * GAFloatMetricItem.
     */
    AVG_REDIRECTION_TIME("ga:avgRedirectionTime",
            "GA Avg Redirection Time",
            GAFloatMetricItem.class,
            new GAPagePathDimension(),
            GAColumnHeaderTypeGroup.SITE_SPEED,
            GAColumnHeaderTypeUserSelectable.YES,
            GAColumnHeaderTypeRemovedFromAPI.NO),
    AVG_SERVER_RESPONSE_TIME("ga:avgServerResponseTime",
            "GA Avg Server Response Time",
            GAFloatMetricItem.class,
            new GAPagePathDimension(),
            GAColumnHeaderTypeGroup.SITE_SPEED,
            GAColumnHeaderTypeUserSelectable.YES,
            GAColumnHeaderTypeRemovedFromAPI.NO),
    AVG_PAGE_DOWNLOAD_TIME("ga:avgPageDownloadTime",
            "GA Avg Page Download Time",
            GAFloatMetricItem.class,
            new GAPagePathDimension(),
            GAColumnHeaderTypeGroup.SITE_SPEED,
            GAColumnHeaderTypeUserSelectable.YES,
            GAColumnHeaderTypeRemovedFromAPI.NO),

    // --> AdSense
    AD_SENSE_REVENUE("ga:adsenseRevenue",
            "GA AdSense Revenue",
            GACurrencyMetricItem.class,
            new GALandingPagePathDimension(),
            GAColumnHeaderTypeGroup.ADSENSE,
            GAColumnHeaderTypeUserSelectable.YES,
            GAColumnHeaderTypeRemovedFromAPI.NO),
    /**
     * All ADSENSE entries default to GALandingPagePathDimension; counts use GAIntegerMetricItem,
     * and the percentage, coverage and CTR entries use GAFloatMetricItem.
     */
    AD_SENSE_AD_UNITS_VIEWED("ga:adsenseAdUnitsViewed",
            "GA Ad Unites Viewed",
            GAIntegerMetricItem.class,
            new GALandingPagePathDimension(),
            GAColumnHeaderTypeGroup.ADSENSE,
            GAColumnHeaderTypeUserSelectable.YES,
            GAColumnHeaderTypeRemovedFromAPI.NO),
    AD_SENSE_ADS_VIEWED("ga:adsenseAdsViewed",
            "GA Ads Viewed",
            GAIntegerMetricItem.class,
            new GALandingPagePathDimension(),
            GAColumnHeaderTypeGroup.ADSENSE,
            GAColumnHeaderTypeUserSelectable.YES,
            GAColumnHeaderTypeRemovedFromAPI.NO),
    AD_SENSE_ADS_CLICKED("ga:adsenseAdsClicks",
            "GA AdSense Ads Clicked",
            GAIntegerMetricItem.class,
            new GALandingPagePathDimension(),
            GAColumnHeaderTypeGroup.ADSENSE,
            GAColumnHeaderTypeUserSelectable.YES,
            GAColumnHeaderTypeRemovedFromAPI.NO),
    AD_SENSE_PAGE_IMPRESSIONS("ga:adsensePageImpressions",
            "GA AdSense Page Impressions",
            GAIntegerMetricItem.class,
            new GALandingPagePathDimension(),
            GAColumnHeaderTypeGroup.ADSENSE,
            GAColumnHeaderTypeUserSelectable.YES,
            GAColumnHeaderTypeRemovedFromAPI.NO),
    AD_SENSE_EXITS("ga:adsenseExits",
            "GA AdSense Exits",
            GAIntegerMetricItem.class,
            new GALandingPagePathDimension(),
            GAColumnHeaderTypeGroup.ADSENSE,
            GAColumnHeaderTypeUserSelectable.YES,
            GAColumnHeaderTypeRemovedFromAPI.NO),
    AD_SENSE_VIEWABLE_IMPRESSIONS_PERCENT("ga:adsenseViewableImpressionPercent",
            "GA AdSense Viewable Impressions %",
            GAFloatMetricItem.class,
            new GALandingPagePathDimension(),
            GAColumnHeaderTypeGroup.ADSENSE,
            GAColumnHeaderTypeUserSelectable.YES,
            GAColumnHeaderTypeRemovedFromAPI.NO),
    AD_SENSE_COVERAGE("ga:adsenseCoverage",
            "GA AdSense Coverage",
            GAFloatMetricItem.class,
            new GALandingPagePathDimension(),
            GAColumnHeaderTypeGroup.ADSENSE,
            GAColumnHeaderTypeUserSelectable.YES,
            GAColumnHeaderTypeRemovedFromAPI.NO),
    AD_SENSE_CTR("ga:adsenseCTR",
            "GA AdSense CTR",
            GAFloatMetricItem.class,
            new GALandingPagePathDimension(),
            GAColumnHeaderTypeGroup.ADSENSE,
            GAColumnHeaderTypeUserSelectable.YES,
            GAColumnHeaderTypeRemovedFromAPI.NO),
    /**
     * eCPM is a money-per-thousand figure, so it uses GACurrencyMetricItem like AD_SENSE_REVENUE.
     */
    AD_SENSE_ECPM("ga:adsenseECPM",
            "GA AdSense ECPM",
            GACurrencyMetricItem.class,
            new GALandingPagePathDimension(),
            GAColumnHeaderTypeGroup.ADSENSE,
            GAColumnHeaderTypeUserSelectable.YES,
            GAColumnHeaderTypeRemovedFromAPI.NO),

    // --> Social Activities
    SOCIAL_ACTIVITIES("ga:socialActivities",
            "GA Social Activities",
            GAIntegerMetricItem.class,
            new GASocialActivityContentUrlDimension(),
            GAColumnHeaderTypeGroup.SOCIAL_ACTIVITIES,
            GAColumnHeaderTypeUserSelectable.YES,
            GAColumnHeaderTypeRemovedFromAPI.YES),

    /**
     * SOCIAL_ACTIVITIES above is the only constant flagged GAColumnHeaderTypeRemovedFromAPI.YES
     * and the only one using GASocialActivityContentUrlDimension. This entry instead uses
     * GAPagePathDimension and has a group of its own.
     */
    SOCIAL_INTERACTIONS("ga:socialInteractions",
            "GA Social Interactions",
            GAIntegerMetricItem.class,
            new GAPagePathDimension(),
            GAColumnHeaderTypeGroup.SOCIAL_INTERACTIONS,
            GAColumnHeaderTypeUserSelectable.YES,
            GAColumnHeaderTypeRemovedFromAPI.NO);

    /**
     * The "ga:"-prefixed metric name, returned unchanged by getGaName.
     */
    private final String mGaName;
    private final String mFriendlyName;
    /**
     * A Class object, not an instance; this enum never instantiates it, so callers decide what to
     * do with it.
     */
    private final Class<?> mMetricItemClass;
    private final GAColumnHeaderTypeGroup mGroup;
    /**
     * Kept as the flag enum, and getUserSelectable hands it out as is, not converted to a boolean.
     */
    private final GAColumnHeaderTypeUserSelectable mIsUserSelectable;
    /**
     * Each constant builds its own dimension instance once, during enum class initialization, so
     * every call to getDefaultDimension for that constant returns the same object.
     */
    private GADimension mDefaultDimension;
    /**
     * Stored as an enum; isRemovedFromAPI is the only place it is read, and that method converts
     * it to a boolean.
     */
    private final GAColumnHeaderTypeRemovedFromAPI mRemovedFromAPI;

    /**
     * Runs once per constant during class initialization. No argument is checked, so a null would
     * be stored unchanged.
     */
    GAColumnHeaderType(String gaName, String friendlyName, Class<?> metricItemClass, GADimension defaultDimension,
                       GAColumnHeaderTypeGroup group, GAColumnHeaderTypeUserSelectable isUserSelectable,
                       GAColumnHeaderTypeRemovedFromAPI removedFromAPI) {
        mGaName = gaName;
        mFriendlyName = friendlyName;
        mMetricItemClass = metricItemClass;
        mDefaultDimension = defaultDimension;
        mGroup = group;
        mIsUserSelectable = isUserSelectable;
        mRemovedFromAPI = removedFromAPI;
    }

    public String getGaName() {
        return mGaName;
    }

    public String getFriendlyName() {
        return mFriendlyName;
    }

    public Class<?> getMetricItemClass() {
        return mMetricItemClass;
    }

    /**
     * Returns the shared instance held by the constant, not a fresh copy.
     */
    public GADimension getDefaultDimension() {
        return mDefaultDimension;
    }

    public GAColumnHeaderTypeGroup getGroup() {
        return mGroup;
    }

    /**
     * Callers get the YES/NO enum itself and must compare it themselves, unlike the boolean
     * isRemovedFromAPI.
     */
    public GAColumnHeaderTypeUserSelectable getUserSelectable() {
        return mIsUserSelectable;
    }

    public boolean isRemovedFromAPI() {
        // Calling equals on the YES constant makes a null flag read as false instead of throwing.
        // Of all the constants, only SOCIAL_ACTIVITIES yields true here.
        return GAColumnHeaderTypeRemovedFromAPI.YES.equals(mRemovedFromAPI);
    }
}
