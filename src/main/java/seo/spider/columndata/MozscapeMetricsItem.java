/*
 * Lists the Moz metrics that can be requested and shown as columns. Each constant carries an API
 * key, a short and a detailed column name, a display type and a stored type, a bit flag, its
 * request level, the access level it needs, and a converter applied before display. The same
 * metric can appear at several request levels under the same column name, so it is the constant,
 * not the name, that identifies an item. createColumn turns a constant into a MozscapeColumn,
 * passing along a supplier of the results bundle.
 */
package seo.spider.columndata;

import java.time.ZoneId;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.function.Supplier;

import seo.spider.results.SpiderResultsBundle;
import uk.co.mivotor.seospider.api.moz.MozAccessLevel;
import uk.co.mivotor.seospider.api.moz.MozRequestLevel;
import uk.co.mivotor.utils.utils.LocalDateUtils;

/**
 * List of columns and related details needed to request and display second level metrics from the Moz API.
 * To add a new metrics/filters to the UI, simply add a new item to the enum below
 */
public enum MozscapeMetricsItem {
    // @formatter:off
    CANONICAL_URL("canonicalUrl", "URL", "URL", String.class, String.class, 0x4, MozRequestLevel.EXACT, MozAccessLevel.FREE, Function.identity()),
    /**
     * Flags wider than 32 bits need the L suffix, since a plain hex literal is an int; shorter
     * ones such as 0x4000 are int literals widened to long when passed to the constructor.
     */
    PAGE_AUTHORITY_EXACT("pageAuthorityExact", "Page Authority", "Page Authority", Float.class, Float.class, 0x800000000L, MozRequestLevel.EXACT, MozAccessLevel.FREE, Function.identity()),
    MOZ_RANK_EXACT("mozRankExact", "MozRank", "MozRank", Float.class, Float.class, 0x4000, MozRequestLevel.EXACT, MozAccessLevel.FREE, Function.identity()),
    MOZ_RANK_EXTERNAL_EQUITY_EXACT("mozRankExternalEquityExact", "MozRank External Equity", "MozRank External Equity", Float.class, Float.class, 0x100000, MozRequestLevel.EXACT, MozAccessLevel.PAID, Function.identity()),
    MOZ_TRUST_EXACT("mozTrustExact", "MozTrust", "MozTrust", Float.class, Float.class, 0x20000, MozRequestLevel.EXACT, MozAccessLevel.PAID, Function.identity()),
    /**
     * The only item whose stored type differs from its display type. The value is held as a Long
     * count of seconds, and formatDateTime turns it into a String for the column, giving an empty
     * string for null or 0.
     */
    TIME_LAST_CRAWLED_EXACT("timeLastCrawledExact", "Time Last Crawled (GMT)", "Time Last Crawled (GMT)", String.class, Long.class, 0x200000000000000L, MozRequestLevel.EXACT, MozAccessLevel.FREE, MozscapeMetricsItem::formatDateTime),
    /**
     * The detailed name may be longer than the column name, as here, where the column shows
     * "Links" but the detailed name spells out internal or external.
     */
    LINKS_EXACT("linksExact", "Links", "Total Links (Internal or External)", Integer.class, Integer.class, 0x800, MozRequestLevel.EXACT, MozAccessLevel.FREE, Function.identity()),
    EXTERNAL_EQUITY_LINKS_EXACT("externalEquityLinksExact", "External Equity Links", "External Equity-Passing Links", Integer.class, Integer.class, 0x20, MozRequestLevel.EXACT, MozAccessLevel.FREE, Function.identity()),
    EQUITY_LINKS_EXACT("equityLinksExact", "Equity Links", "Total Equity-Passing Links (Internal or External)", Integer.class, Integer.class, 0x100, MozRequestLevel.EXACT, MozAccessLevel.PAID, Function.identity()),
    SUBDOMAINS_LINKING_EXACT("subdomainsLinkingExact", "Subdomains Linking", "Subdomains Linking", Integer.class, Integer.class, 0x200, MozRequestLevel.EXACT, MozAccessLevel.PAID, Function.identity()),
    ROOT_DOMAINS_LINKING_EXACT("rootDomainsLinkingExact", "Root Domains Linking", "Total Linking Root Domains", Integer.class, Integer.class, 0x400, MozRequestLevel.EXACT, MozAccessLevel.PAID, Function.identity()),
    EXTERNAL_LINKS_EXACT("externalLinksExact", "External Links", "Total External Links", Integer.class, Integer.class, 0x8000000000L, MozRequestLevel.EXACT, MozAccessLevel.PAID, Function.identity()),
    /**
     * First subdomain-level item. Its flag 0x40 differs from the exact-level external equity links
     * flag 0x20, although both share a column name.
     */
    EXTERNAL_EQUITY_LINKS_SUB_DOMAIN("externalEquityLinksSubdomain", "External Equity Links", "External Equity-Passing Links", Integer.class, Integer.class, 0x40, MozRequestLevel.SUBDOMAIN, MozAccessLevel.PAID, Function.identity()),
    /**
     * Uses the same flag 0x200 as SUBDOMAINS_LINKING_EXACT; the two are told apart only by request
     * level.
     */
    SUBDOMAINS_LINKING_SUB_DOMAIN("subdomainsLinkingSubdomain", "Subdomains Linking", "Subdomains Linking", Integer.class, Integer.class, 0x200, MozRequestLevel.SUBDOMAIN, MozAccessLevel.PAID, Function.identity()),
    SPAM_SCORE_SUB_DOMAIN("spamScoreSubdomain", "Spam Score", "Spam Score", Integer.class, Integer.class, 0x4000000, MozRequestLevel.SUBDOMAIN, MozAccessLevel.PAID, Function.identity()),
    MOZ_TRUST_SUB_DOMAIN("mozTrustSubdomain", "MozTrust", "MozTrust", Float.class, Float.class, 0x40000, MozRequestLevel.SUBDOMAIN, MozAccessLevel.PAID, Function.identity()),
    /**
     * The only subdomain-level item with FREE access.
     */
    MOZ_RANK_SUBDOMAIN("mozRankSubdomain", "MozRank", "MozRank", Float.class, Float.class, 0x8000, MozRequestLevel.SUBDOMAIN, MozAccessLevel.FREE, Function.identity()),
    MOZ_RANK_EXTERNAL_EQUITY_SUBDOMAIN("mozRankExternalEquitySubdomain", "MozRank External Equity", "MozRank External Equity", Float.class, Float.class, 0x200000, MozRequestLevel.SUBDOMAIN, MozAccessLevel.PAID, Function.identity()),
    MOZ_RANK_COMBINED_SUBDOMAIN("mozRankCombinedSubdomain", "MozRank Combined", "MozRank Combined", Float.class, Float.class, 0x800000, MozRequestLevel.SUBDOMAIN, MozAccessLevel.PAID, Function.identity()),
    LINKS_TO_SUBDOMAIN("linksToSubdomain", "Links to Subdomain", "Links to Subdomain", Integer.class, Integer.class, 0x100000000L, MozRequestLevel.SUBDOMAIN, MozAccessLevel.PAID, Function.identity()),
    ROOT_DOMAINS_LINKING_TO_SUBDOMAIN("rootDomainsLinkingToSubdomain", "Root Domains Linking to Subdomain", "Root Domains Linking to Subdomain", Integer.class, Integer.class, 0x400000000L, MozRequestLevel.SUBDOMAIN, MozAccessLevel.PAID, Function.identity()),
    EXTERNAL_LINKS_TO_SUBDOMAIN("externalLinksToSubdomain", "External Links to Subdomain", "External Links to Subdomain", Integer.class, Integer.class, 0x800000000000L, MozRequestLevel.SUBDOMAIN, MozAccessLevel.PAID, Function.identity()),
    /**
     * First domain-level item, and the only one at that level with FREE access.
     */
    DOMAIN_AUTHORITY_DOMAIN("domainAuthorityDomain", "Domain Authority", "Domain Authority", Float.class, Float.class, 0x1000000000L, MozRequestLevel.DOMAIN, MozAccessLevel.FREE, Function.identity()),
    EXTERNAL_EQUITY_LINKS_ROOT_DOMAIN("externalEquityLinksRootDomain", "External Equity Links", "External Equity-Passing Links", Integer.class, Integer.class, 0x80, MozRequestLevel.DOMAIN, MozAccessLevel.PAID, Function.identity()),
    /**
     * Shares flag 0x400 with ROOT_DOMAINS_LINKING_EXACT, differing only in request level.
     */
    ROOT_DOMAINS_LINKING_DOMAIN("rootDomainsLinkingDomain", "Root Domains Linking", "Root Domains Linking", Integer.class, Integer.class, 0x400, MozRequestLevel.DOMAIN, MozAccessLevel.PAID, Function.identity()),
    LINKING_C_BLOCKS_DOMAIN("linkingCBlocksDomain", "Linking C Blocks", "Linking C Blocks", Integer.class, Integer.class, 0x80000000000000L, MozRequestLevel.DOMAIN, MozAccessLevel.PAID, Function.identity()),
    MOZ_TRUST_DOMAIN("mozTrustDomain", "MozTrust", "MozTrust", Float.class, Float.class, 0x80000, MozRequestLevel.DOMAIN, MozAccessLevel.PAID, Function.identity()),
    MOZ_RANK_DOMAIN("mozRankDomain", "MozRank", "MozRank", Float.class, Float.class, 0x10000, MozRequestLevel.DOMAIN, MozAccessLevel.PAID, Function.identity()),
    MOZ_RANK_EXTERNAL_EQUITY_DOMAIN("mozRankExternalEquityDomain", "MozRank External Equity", "MozRank External Equity", Float.class, Float.class, 0x400000, MozRequestLevel.DOMAIN, MozAccessLevel.PAID, Function.identity()),
    MOZ_RANK_COMBINED_DOMAIN("mozRandCombinedDomain", "MozRank Combined", "MozRank Combined", Float.class, Float.class, 0x1000000, MozRequestLevel.DOMAIN, MozAccessLevel.PAID, Function.identity()),
    LINKS_TO_ROOT_DOMAIN("linksToRootDomain", "Links to Root Domain", "Links to Root Domain", Integer.class, Integer.class, 0x200000000L, MozRequestLevel.DOMAIN, MozAccessLevel.PAID, Function.identity()),
    EXTERNAL_LINKS_TO_ROOT_DOMAIN("externalLinksToRootDomain", "External Links to Root Domain", "External Links to Root Domain", Integer.class, Integer.class, 0x8000000000000L, MozRequestLevel.DOMAIN, MozAccessLevel.PAID, Function.identity());
    // @formatter:on

    private final String mApiName;
    /**
     * Short label used for the column; it repeats across request levels, e.g. "MozRank" at exact,
     * subdomain and domain level.
     */
    private final String mColumnName;
    /**
     * Longer description; for most items it equals the column name.
     */
    private final String mDetailedName;
    /**
     * Type the column displays; it matches mDbType except for the crawl time, which is shown as a
     * String.
     */
    private final Class<?> mColType;
    /**
     * Type of the raw value; for the crawl time this is a Long of seconds.
     */
    private final Class<?> mDbType;
    /**
     * Bit flag for the metric; some values recur at different request levels, so a flag alone may
     * not pick out one constant.
     */
    private final long mBitFlag;
    private final MozRequestLevel mRequestLevel;
    private final MozAccessLevel mAccessLevel;
    /**
     * Maps the stored value to the display value; it is the identity for every item except the
     * crawl time.
     */
    private final Function<Object, Object> mValueConverter;

    /**
     * The filter argument becomes the bit flag. All fields are final, so each constant's data is
     * fixed once built.
     */
    private MozscapeMetricsItem(String apiName, String colName, String detailedName, Class<?> colType,
            Class<?> dbType, long filter, MozRequestLevel mozRequestLevel, MozAccessLevel mozAccessLevel,
            Function<Object, Object> valueConverter) {
        mApiName = apiName;
        mColumnName = colName;
        mDetailedName = detailedName;
        mColType = colType;
        mDbType = dbType;
        mBitFlag = filter;
        mRequestLevel = mozRequestLevel;
        mAccessLevel = mozAccessLevel;
        mValueConverter = valueConverter;
    }

    /**
     * Unlike the column name, this key differs for every constant.
     */
    public String getApiName() {
        return mApiName;
    }

    public String getColumnName() {
        return mColumnName;
    }

    public String getDetailedName() {
        return mDetailedName;
    }

    public Class<?> getColType() {
        return mColType;
    }

    public Class<?> getDbType() {
        return mDbType;
    }

    /**
     * Returned as a long so that flags above 32 bits, such as 0x200000000000000L, fit.
     */
    public long getBitFlag() {
        return mBitFlag;
    }

    public MozRequestLevel getRequestLevel() {
        return mRequestLevel;
    }

    public MozAccessLevel getAccessLevel() {
        return mAccessLevel;
    }

    /**
     * Passes a supplier rather than a bundle, so no results bundle is needed at the moment the
     * column is made.
     */
    public ColumnData createColumn(Supplier<SpiderResultsBundle> srbSupplier) {
        return new MozscapeColumn(this, srbSupplier);
    }

    /**
     * Get a function to convert to a different type before UI display
     *
     * @return the new value function, or {@link Function#identity}
     */
    public Function<Object, Object> getValueConverter() {
        return mValueConverter;
    }

    /**
     * Format a timestamp in seconds as a UTC date time string
     *
     * @param value timestamp in seconds
     * @return formatted date, or {@code ""} for a missing or zero timestamp
     */
    private static String formatDateTime(Object value) {
        String result = "";
        // The value must be a Long or null, matching the Long stored type of the crawl time; any
        // other type fails the cast.
        Long timestamp = (Long) value;
        if (timestamp != null && timestamp != 0) {
            // Seconds become milliseconds first: 90 turns into 90000 before the UTC string is
            // made.
            result = LocalDateUtils.toDateTimeString(TimeUnit.SECONDS.toMillis(timestamp), ZoneId.of("UTC"));
		}
		return result;
	}
}
