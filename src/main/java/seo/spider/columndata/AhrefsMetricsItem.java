/*
 * Lists every metric column that can be fetched for a crawled URL. Each constant ties an API field
 * key to a column header, a value type, the scope it is requested at (AhrefsRequestLevel) and the
 * kind of request that returns it (RequesterType). The 106 constants fall into four blocks, one
 * per level: 32 EXACT, 32 EXACT_HTTP_AND_HTTPS, 20 SUB_DOMAINS and 22 DOMAIN. createColumn turns a
 * constant into a ColumnData for the results table, and the getters expose the level and requester
 * alongside the names. All fields are final and are set once in the constructor.
 */
package seo.spider.columndata;

import java.util.function.Supplier;

import seo.spider.results.SpiderResultsBundle;
import uk.co.mivotor.seospider.api.ahrefs.AhrefsRequestLevel;

public enum AhrefsMetricsItem {

	// @formatter:off
	BACKLINKS_EXACT("backlinks", "Backlinks", Integer.class, AhrefsRequestLevel.EXACT, RequesterType.METRICS_EXTENDED),
	REFDOMAINS_EXACT("refdomains", "RefDomains", Integer.class, AhrefsRequestLevel.EXACT, RequesterType.METRICS_EXTENDED),
	/**
	 * Within the EXACT block only this item uses the AHREFS_RANK requester. Its header URL Rating
	 * differs from its API key ahrefs_rank, so a lookup by API key must not use the header.
	 */
	AHREFS_RANK_EXACT("ahrefs_rank", "URL Rating", Integer.class, AhrefsRequestLevel.EXACT, RequesterType.AHREFS_RANK),
	REF_PAGES_EXACT("refpages", "RefPages", Integer.class, AhrefsRequestLevel.EXACT, RequesterType.METRICS_EXTENDED),
	PAGES_EXACT("pages", "Pages", Integer.class, AhrefsRequestLevel.EXACT, RequesterType.METRICS_EXTENDED),
	TEXT_EXACT("text", "Text", Integer.class, AhrefsRequestLevel.EXACT, RequesterType.METRICS_EXTENDED),
	IMAGE_EXACT("image", "Image", Integer.class, AhrefsRequestLevel.EXACT, RequesterType.METRICS_EXTENDED),
	SITEWIDE_EXACT("sitewide", "Site Wide", Integer.class, AhrefsRequestLevel.EXACT, RequesterType.METRICS_EXTENDED),
	NOT_SITEWIDE_EXACT("not_sitewide", "Not Site Wide", Integer.class, AhrefsRequestLevel.EXACT, RequesterType.METRICS_EXTENDED),
	NO_FOLLOW_EXACT("nofollow", "NoFollow", Integer.class, AhrefsRequestLevel.EXACT, RequesterType.METRICS_EXTENDED),
	DO_FOLLOW_EXACT("dofollow", "DoFollow", Integer.class, AhrefsRequestLevel.EXACT, RequesterType.METRICS_EXTENDED),
	REDIRECT_EXACT("redirect", "Redirect", Integer.class, AhrefsRequestLevel.EXACT, RequesterType.METRICS_EXTENDED),
	CANONICAL_EXACT("canonical", "Canonical", Integer.class, AhrefsRequestLevel.EXACT, RequesterType.METRICS_EXTENDED),
	GOV_EXACT("gov", "Gov", Integer.class, AhrefsRequestLevel.EXACT, RequesterType.METRICS_EXTENDED),
	EDU_EXACT("edu", "Edu", Integer.class, AhrefsRequestLevel.EXACT, RequesterType.METRICS_EXTENDED),
	HTML_PAGES_EXACT("html_pages", "Html Pages", Integer.class, AhrefsRequestLevel.EXACT, RequesterType.METRICS_EXTENDED),
	LINKS_INTERNAL_EXACT("links_internal", "Links Internal", Integer.class, AhrefsRequestLevel.EXACT, RequesterType.METRICS_EXTENDED),
	LINKES_EXTERNAL_EXACT("links_external", "Links External", Integer.class, AhrefsRequestLevel.EXACT, RequesterType.METRICS_EXTENDED),
	REFCLASS_C_EXACT("refclass_c", "Ref Class C", Integer.class, AhrefsRequestLevel.EXACT, RequesterType.METRICS_EXTENDED),
	REF_IPS_EXACT("refips", "RefIps", Integer.class, AhrefsRequestLevel.EXACT, RequesterType.METRICS_EXTENDED),
	LINKED_ROOT_DOMAINS_EXACT("linked_root_domains", "Linked Root Domains", Integer.class, AhrefsRequestLevel.EXACT, RequesterType.METRICS_EXTENDED),
	/**
	 * From here to the end of the block the items use PAGE_INFO instead of METRICS_EXTENDED.
	 * PAGE_INFO items appear only in the EXACT and EXACT_HTTP_AND_HTTPS blocks, never under
	 * SUB_DOMAINS or DOMAIN.
	 */
	TWITTER_EXACT("twitter", "Twitter", Integer.class, AhrefsRequestLevel.EXACT, RequesterType.PAGE_INFO),
	PINTEREST_EXACT("pinterest", "Pinterest", Integer.class, AhrefsRequestLevel.EXACT, RequesterType.PAGE_INFO),
	GPLUS_EXACT("gplus", "GPlus", Integer.class, AhrefsRequestLevel.EXACT, RequesterType.PAGE_INFO),
	FACEBOOK_EXACT("facebook", "Facebook", Integer.class, AhrefsRequestLevel.EXACT, RequesterType.PAGE_INFO),
	FACEBOOK_LIKES_EXACT("facebook_likes", "Facebook Likes", Integer.class, AhrefsRequestLevel.EXACT, RequesterType.PAGE_INFO),
	FACEBOOK_SHARES_EXACT("facebook_shares", "Facebook Shares", Integer.class, AhrefsRequestLevel.EXACT, RequesterType.PAGE_INFO),
	FACEBOOK_COMMENTS_EXACT("facebook_comments", "Facebook Comments", Integer.class, AhrefsRequestLevel.EXACT, RequesterType.PAGE_INFO),
	FACEBOOK_CLICKS_EXACT("facebook_clicks", "Facebook Clicks", Integer.class, AhrefsRequestLevel.EXACT, RequesterType.PAGE_INFO),
	FACEBOOK_COMMENTS_BOX_EXACT("facebook_comments_box", "Facebook Comments Box", Integer.class, AhrefsRequestLevel.EXACT, RequesterType.PAGE_INFO),
	TOTAL_SHARES_EXACT("total_shares", "Total Shares", Integer.class, AhrefsRequestLevel.EXACT, RequesterType.PAGE_INFO),
	/**
	 * Last EXACT item. Within any one block each API key occurs once, so the pair of key and
	 * request level picks out a single constant, while the key alone matches up to four (backlinks
	 * appears in every block).
	 */
	MEDIAN_SHARES_EXACT("median_shares", "Median Shares", Integer.class, AhrefsRequestLevel.EXACT, RequesterType.PAGE_INFO),

    // Exact http+https items
	BACKLINKS_EXACT_HTTP_AND_HTTPS("backlinks", "Backlinks", Integer.class, AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS, RequesterType.METRICS_EXTENDED),
	REFDOMAINS_EXACT_HTTP_AND_HTTPS("refdomains", "RefDomains", Integer.class, AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS, RequesterType.METRICS_EXTENDED),
	/**
	 * As in the EXACT block, this rank item is the only one here served by AHREFS_RANK.
	 */
	AHREFS_RANK_HTTP_AND_HTTPS("ahrefs_rank", "URL Rating", Integer.class, AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS, RequesterType.AHREFS_RANK),
	REF_PAGES_EXACT_HTTP_AND_HTTPS("refpages", "RefPages", Integer.class, AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS, RequesterType.METRICS_EXTENDED),
	PAGES_EXACT_HTTP_AND_HTTPS("pages", "Pages", Integer.class, AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS, RequesterType.METRICS_EXTENDED),
	TEXT_EXACT_HTTP_AND_HTTPS("text", "Text", Integer.class, AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS, RequesterType.METRICS_EXTENDED),
	IMAGE_EXACT_HTTP_AND_HTTPS("image", "Image", Integer.class, AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS, RequesterType.METRICS_EXTENDED),
	SITEWIDE_EXACT_HTTP_AND_HTTPS("sitewide", "Site Wide", Integer.class, AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS, RequesterType.METRICS_EXTENDED),
	NOT_SITEWIDE_EXACT_HTTP_AND_HTTPS("not_sitewide", "Not Site Wide", Integer.class, AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS, RequesterType.METRICS_EXTENDED),
	NO_FOLLOW_EXACT_HTTP_AND_HTTPS("nofollow", "NoFollow", Integer.class, AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS, RequesterType.METRICS_EXTENDED),
	DO_FOLLOW_EXACT_HTTP_AND_HTTPS("dofollow", "DoFollow", Integer.class, AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS, RequesterType.METRICS_EXTENDED),
	REDIRECT_EXACT_HTTP_AND_HTTPS("redirect", "Redirect", Integer.class, AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS, RequesterType.METRICS_EXTENDED),
	CANONICAL_EXACT_HTTP_AND_HTTPS("canonical", "Canonical", Integer.class, AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS, RequesterType.METRICS_EXTENDED),
	GOV_EXACT_HTTP_AND_HTTPS("gov", "Gov", Integer.class, AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS, RequesterType.METRICS_EXTENDED),
	EDU_EXACT_HTTP_AND_HTTPS("edu", "Edu", Integer.class, AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS, RequesterType.METRICS_EXTENDED),
	HTML_PAGES_EXACT_HTTP_AND_HTTPS("html_pages", "Html Pages", Integer.class, AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS, RequesterType.METRICS_EXTENDED),
	LINKS_INTERNAL_EXACT_HTTP_AND_HTTPS("links_internal", "Links Internal", Integer.class, AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS, RequesterType.METRICS_EXTENDED),
	LINKES_EXTERNAL_EXACT_HTTP_AND_HTTPS("links_external", "Links External", Integer.class, AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS, RequesterType.METRICS_EXTENDED),
	REFCLASS_C_EXACT_HTTP_AND_HTTPS("refclass_c", "Ref Class C", Integer.class, AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS, RequesterType.METRICS_EXTENDED),
	REF_IPS_EXACT_HTTP_AND_HTTPS("refips", "RefIps", Integer.class, AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS, RequesterType.METRICS_EXTENDED),
	LINKED_ROOT_DOMAINS_EXACT_HTTP_AND_HTTPS("linked_root_domains", "Linked Root Domains", Integer.class, AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS, RequesterType.METRICS_EXTENDED),
	TWITTER_EXACT_HTTP_AND_HTTPS("twitter", "Twitter", Integer.class, AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS, RequesterType.PAGE_INFO),
	PINTEREST_EXACT_HTTP_AND_HTTPS("pinterest", "Pinterest", Integer.class, AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS, RequesterType.PAGE_INFO),
	GPLUS_EXACT_HTTP_AND_HTTPS("gplus", "GPlus", Integer.class, AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS, RequesterType.PAGE_INFO),
	FACEBOOK_EXACT_HTTP_AND_HTTPS("facebook", "Facebook", Integer.class, AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS, RequesterType.PAGE_INFO),
	FACEBOOK_LIKES_EXACT_HTTP_AND_HTTPS("facebook_likes", "Facebook Likes", Integer.class, AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS, RequesterType.PAGE_INFO),
	FACEBOOK_SHARES_EXACT_HTTP_AND_HTTPS("facebook_shares", "Facebook Shares", Integer.class, AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS, RequesterType.PAGE_INFO),
	FACEBOOK_COMMENTS_EXACT_HTTP_AND_HTTPS("facebook_comments", "Facebook Comments", Integer.class, AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS, RequesterType.PAGE_INFO),
	FACEBOOK_CLICKS_EXACT_HTTP_AND_HTTPS("facebook_clicks", "Facebook Clicks", Integer.class, AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS, RequesterType.PAGE_INFO),
	FACEBOOK_COMMENTS_BOX_EXACT_HTTP_AND_HTTPS("facebook_comments_box", "Facebook Comments Box", Integer.class, AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS, RequesterType.PAGE_INFO),
	TOTAL_SHARES_EXACT_HTTP_AND_HTTPS("total_shares", "Total Shares", Integer.class, AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS, RequesterType.PAGE_INFO),
	/**
	 * Closes the EXACT_HTTP_AND_HTTPS block, which mirrors the EXACT block item for item, with the
	 * same order, API keys, headers and requesters. Only the request level differs, so a field
	 * added to one block and not the other breaks that pairing.
	 */
	MEDIAN_SHARES_EXACT_AND_HTTPS("median_shares", "Median Shares", Integer.class, AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS, RequesterType.PAGE_INFO),

	// Sub-domains items
	BACKLINKS_SUB_DOMAINS("backlinks", "Backlinks", Integer.class, AhrefsRequestLevel.SUB_DOMAINS, RequesterType.METRICS_EXTENDED),
	REFDOMAINS_SUB_DOMAINS("refdomains", "RefDomains", Integer.class, AhrefsRequestLevel.SUB_DOMAINS, RequesterType.METRICS_EXTENDED),
	REF_PAGES_SUB_DOMAINS("refpages", "RefPages", Integer.class, AhrefsRequestLevel.SUB_DOMAINS, RequesterType.METRICS_EXTENDED),
	PAGES_SUB_DOMAINS("pages", "Pages", Integer.class, AhrefsRequestLevel.SUB_DOMAINS, RequesterType.METRICS_EXTENDED),
	TEXT_SUB_DOMAINS("text", "Text", Integer.class, AhrefsRequestLevel.SUB_DOMAINS, RequesterType.METRICS_EXTENDED),
	IMAGE_SUB_DOMAINS("image", "Image", Integer.class, AhrefsRequestLevel.SUB_DOMAINS, RequesterType.METRICS_EXTENDED),
	SITEWIDE_SUB_DOMAINS("sitewide", "Site Wide", Integer.class, AhrefsRequestLevel.SUB_DOMAINS, RequesterType.METRICS_EXTENDED),
	NOT_SITEWIDE_SUB_DOMAINS("not_sitewide", "Not Site Wide", Integer.class, AhrefsRequestLevel.SUB_DOMAINS, RequesterType.METRICS_EXTENDED),
	NO_FOLLOW_SUB_DOMAINS("nofollow", "NoFollow", Integer.class, AhrefsRequestLevel.SUB_DOMAINS, RequesterType.METRICS_EXTENDED),
	DO_FOLLOW_SUB_DOMAINS("dofollow", "DoFollow", Integer.class, AhrefsRequestLevel.SUB_DOMAINS, RequesterType.METRICS_EXTENDED),
	REDIRECT_SUB_DOMAINS("redirect", "Redirect", Integer.class, AhrefsRequestLevel.SUB_DOMAINS, RequesterType.METRICS_EXTENDED),
	CANONICAL_SUB_DOMAINS("canonical", "Canonical", Integer.class, AhrefsRequestLevel.SUB_DOMAINS, RequesterType.METRICS_EXTENDED),
	GOV_SUB_DOMAINS("gov", "Gov", Integer.class, AhrefsRequestLevel.SUB_DOMAINS, RequesterType.METRICS_EXTENDED),
	EDU_SUB_DOMAINS("edu", "Edu", Integer.class, AhrefsRequestLevel.SUB_DOMAINS, RequesterType.METRICS_EXTENDED),
	HTML_PAGES_SUB_DOMAINS("html_pages", "Html Pages", Integer.class, AhrefsRequestLevel.SUB_DOMAINS, RequesterType.METRICS_EXTENDED),
	LINKS_INTERNAL_SUB_DOMAINS("links_internal", "Links Internal", Integer.class, AhrefsRequestLevel.SUB_DOMAINS, RequesterType.METRICS_EXTENDED),
	LINKES_EXTERNAL_SUB_DOMAINS("links_external", "Links External", Integer.class, AhrefsRequestLevel.SUB_DOMAINS, RequesterType.METRICS_EXTENDED),
	REFCLASS_C_SUB_DOMAINS("refclass_c", "Ref Class C", Integer.class, AhrefsRequestLevel.SUB_DOMAINS, RequesterType.METRICS_EXTENDED),
	REF_IPS_SUB_DOMAINS("refips", "RefIps", Integer.class, AhrefsRequestLevel.SUB_DOMAINS, RequesterType.METRICS_EXTENDED),
	/**
	 * Closes the SUB_DOMAINS block. Its 20 items are exactly the METRICS_EXTENDED fields of the
	 * EXACT block in the same order, with no rank and no PAGE_INFO item, so looking up those
	 * fields at sub-domain level finds no constant.
	 */
	LINKED_ROOT_DOMAINS_SUB_DOMAINS("linked_root_domains", "Linked Root Domains", Integer.class, AhrefsRequestLevel.SUB_DOMAINS, RequesterType.METRICS_EXTENDED),

	// Domain items
	BACKLINKS_DOMAIN("backlinks", "Backlinks", Integer.class, AhrefsRequestLevel.DOMAIN, RequesterType.METRICS_EXTENDED),
	REFDOMAINS_DOMAIN("refdomains", "RefDomains", Integer.class, AhrefsRequestLevel.DOMAIN, RequesterType.METRICS_EXTENDED),
	/**
	 * In the DOMAIN block the rank item of the exact blocks is replaced by this item and the next,
	 * which are the only constants using the DOMAIN_RATING requester. The other 20 DOMAIN items
	 * repeat the METRICS_EXTENDED fields.
	 */
	DOMAIN_RATING("domain_rating", "Domain Rating", Integer.class, AhrefsRequestLevel.DOMAIN, RequesterType.DOMAIN_RATING),
	/**
	 * Shares the DOMAIN_RATING requester with the item above. These two are the only DOMAIN items
	 * that do not use METRICS_EXTENDED.
	 */
	AHREFS_TOP("ahrefs_top", "Ahrefs Top", Integer.class, AhrefsRequestLevel.DOMAIN, RequesterType.DOMAIN_RATING),
	REF_PAGES_DOMAIN("refpages", "RefPages", Integer.class, AhrefsRequestLevel.DOMAIN, RequesterType.METRICS_EXTENDED),
	PAGES_DOMAIN("pages", "Pages", Integer.class, AhrefsRequestLevel.DOMAIN, RequesterType.METRICS_EXTENDED),
	TEXT_DOMAIN("text", "Text", Integer.class, AhrefsRequestLevel.DOMAIN, RequesterType.METRICS_EXTENDED),
	IMAGE_DOMAIN("image", "Image", Integer.class, AhrefsRequestLevel.DOMAIN, RequesterType.METRICS_EXTENDED),
	SITEWIDE_DOMAIN("sitewide", "Site Wide", Integer.class, AhrefsRequestLevel.DOMAIN, RequesterType.METRICS_EXTENDED),
	NOT_SITEWIDE_DOMAIN("not_sitewide", "Not Site Wide", Integer.class, AhrefsRequestLevel.DOMAIN, RequesterType.METRICS_EXTENDED),
	NO_FOLLOW_DOMAIN("nofollow", "NoFollow", Integer.class, AhrefsRequestLevel.DOMAIN, RequesterType.METRICS_EXTENDED),
	DO_FOLLOW_DOMAIN("dofollow", "DoFollow", Integer.class, AhrefsRequestLevel.DOMAIN, RequesterType.METRICS_EXTENDED),
	REDIRECT_DOMAIN("redirect", "Redirect", Integer.class, AhrefsRequestLevel.DOMAIN, RequesterType.METRICS_EXTENDED),
	CANONICAL_DOMAIN("canonical", "Canonical", Integer.class, AhrefsRequestLevel.DOMAIN, RequesterType.METRICS_EXTENDED),
	GOV_DOMAIN("gov", "Gov", Integer.class, AhrefsRequestLevel.DOMAIN, RequesterType.METRICS_EXTENDED),
	EDU_DOMAIN("edu", "Edu", Integer.class, AhrefsRequestLevel.DOMAIN, RequesterType.METRICS_EXTENDED),
	HTML_PAGES_DOMAIN("html_pages", "Html Pages", Integer.class, AhrefsRequestLevel.DOMAIN, RequesterType.METRICS_EXTENDED),
	LINKS_INTERNAL_DOMAIN("links_internal", "Links Internal", Integer.class, AhrefsRequestLevel.DOMAIN, RequesterType.METRICS_EXTENDED),
	LINKES_EXTERNAL_DOMAIN("links_external", "Links External", Integer.class, AhrefsRequestLevel.DOMAIN, RequesterType.METRICS_EXTENDED),
	REFCLASS_C_DOMAIN("refclass_c", "Ref Class C", Integer.class, AhrefsRequestLevel.DOMAIN, RequesterType.METRICS_EXTENDED),
	REF_IPS_DOMAIN("refips", "RefIps", Integer.class, AhrefsRequestLevel.DOMAIN, RequesterType.METRICS_EXTENDED),
	/**
	 * The semicolon ends the constant list. Declaration order fixes values() and ordinal(), so
	 * inserting or moving a constant shifts the ordinal of every constant after it.
	 */
	LINKED_ROOT_DOMAINS_DOMAIN("linked_root_domains", "Linked Root Domains", Integer.class, AhrefsRequestLevel.DOMAIN, RequesterType.METRICS_EXTENDED);
	// @formatter:on

	private final String mApiName;
	/**
	 * Repeated across blocks (Backlinks is the header of four constants), so it never identifies a
	 * constant by itself.
	 */
	private final String mUserFacingName;
	/**
	 * Integer.class for every constant declared here.
	 */
	private final Class<?> mColType;
	/**
	 * Scope of the request. Across the shown constants it is EXACT, EXACT_HTTP_AND_HTTPS,
	 * SUB_DOMAINS or DOMAIN, and it matches the block the constant sits in.
	 */
	private final AhrefsRequestLevel mRequestLevel;
	/**
	 * Kind of request that returns the value. Across the shown constants it is METRICS_EXTENDED,
	 * AHREFS_RANK, PAGE_INFO or DOMAIN_RATING.
	 */
	private final RequesterType mRequesterType;

	/**
	 * Enum constructors are implicitly private. This one stores the five arguments without null
	 * checks and runs once per constant when the enum class initialises.
	 */
	private AhrefsMetricsItem(String apiName, String userFacingName, Class<?> colType,
	        AhrefsRequestLevel requestLevel, RequesterType requesterType) {
		this.mApiName = apiName;
		this.mUserFacingName = userFacingName;
		this.mColType = colType;
		this.mRequestLevel = requestLevel;
		this.mRequesterType = requesterType;
	}

	/**
	 * @return A name of the metrics item from the API.
	 */
	public String getApiName() {
		// The raw field key, for example refdomains. The same key appears under several request
		// levels, so it must be paired with getRequestLevel to identify one constant.
		return mApiName;
	}

	/**
	 * @return A name of the metrics item displayed to a user.
	 */
	public String getUserFacingName() {
		// Often the same text across blocks (four constants return Backlinks), and sometimes
		// unlike the API key: ahrefs_rank is shown as URL Rating.
		return mUserFacingName;
	}

	/**
	 * @return The type of the column values.
	 */
	public Class<?> getColType() {
		// Returns Integer.class for every declared constant, and nothing in this enum checks it
		// against the values received.
		return mColType;
	}

	/**
	 * Creates a new Ahrefs metrics column.
	 * 
	 * @param resultsBundle
	 *            A <code>Supplier</code> of a <code>SpiderResultsBundle</code>
	 *            instance.
	 * @return A new instance of a <code>AhrefsMetricColumn</code> class.
	 */
	public ColumnData createColumn(Supplier<SpiderResultsBundle> resultsBundle) {
		// Each call builds a separate column object bound to this constant and the given supplier.
		// This method never calls the supplier itself.
		return new AhrefsMetricColumn(this, resultsBundle);
	}

	/**
	 * @return An {@link AhrefsRequestLevel} instance.
	 */
	public AhrefsRequestLevel getRequestLevel() {
		// Used together with getApiName to tell apart constants that share a key. For example,
		// BACKLINKS_EXACT and BACKLINKS_DOMAIN differ only in this value.
		return mRequestLevel;
	}

	/**
	 * @return An {@link RequesterType} instance.
	 */
	public RequesterType getRequesterType() {
		// PAGE_INFO and AHREFS_RANK occur only at the two exact levels, and DOMAIN_RATING occurs
		// only at DOMAIN. Any requester other than METRICS_EXTENDED therefore also narrows down
		// the possible levels.
		return mRequesterType;
	}

	@Override
	public String toString() {
		// Leaves out the column type and the constant's own name. Two constants would print alike
		// only if the API key, header, level and requester all matched, and no pair declared here
		// does.
		return "AhrefsMetricsItem [mApiName=" + mApiName + ", mUserFacingName=" + mUserFacingName + ", mRequestLevel="
		        + mRequestLevel + ", mRequesterType=" + mRequesterType + "]";
	}
}
