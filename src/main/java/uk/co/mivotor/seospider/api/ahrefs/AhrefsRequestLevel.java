/*
 * Each level sets how widely a lookup reaches. It defines the API mode name, two display names,
 * and two functions: one maps a URL to the canonical key its results are stored under, the other
 * maps it to the target sent. Every level except EXACT sends the URL without its protocol. Keys
 * carry a prefix such as "http(s):", "subdomain:" or "domain:", so different levels never share a
 * storage key.
 */
package uk.co.mivotor.seospider.api.ahrefs;

import java.util.Optional;
import java.util.function.Function;

import uk.co.mivotor.seospider.api.metrics.ApiMetrics2;
import uk.co.mivotor.seospider.storage.ApiResultsMap2;
import uk.co.mivotor.utils.urlutil.URLUtil;

public enum AhrefsRequestLevel {
	EXACT(
			"exact",
			"URL (Exact URL)",
			"Exact",
			(url) -> url,
			(url) -> url),
	
	EXACT_HTTP_AND_HTTPS(
			"exact",
			"URL (Exact URL http + https)",
			"Exact (http + https)",
			AhrefsRequestLevel::canonicalHttpKey,
			AhrefsRequestLevel::stripProtocol),
	
	SUB_DOMAINS(
			"subdomains",
			"*.domain/* (domain with all its subdomains)",
			"Subdomain",
			AhrefsRequestLevel::subdomainKey,
			AhrefsRequestLevel::stripProtocol),
	
	DOMAIN(
			"domain",
			"domain/* (domain without subdomains)",
			"Domain",
			AhrefsRequestLevel::domainKey,
			AhrefsRequestLevel::stripProtocol),
	;

	private final String mApiName;
	private final String mGroupName;
	private final String mColumnName;
	private final Function<String, String> mCanonicalUrlFunc;
	private final Function<String, String> mRequestUrlSupplier;
	
	
	/**
	 * @param apiName
	 * @param groupName
	 * @param columnName
	 * @param canonicalUrlFunc
	 * @param requestUrlSupplier 
	 */
	private AhrefsRequestLevel(
			String apiName,
			String groupName,
			String columnName,
			Function<String, String> canonicalUrlFunc,
			Function<String, String> requestUrlSupplier) {
		mApiName = apiName;
		mGroupName = groupName;
		mColumnName = columnName;
		mCanonicalUrlFunc = canonicalUrlFunc;
		mRequestUrlSupplier = requestUrlSupplier;
	}

	/**
	 * @return the apiName
	 */
	public String getApiName() {
		return mApiName;
	}

	/**
	 * @return the groupName
	 */
	public String getGroupName() {
		return mGroupName;
	}

	/**
	 * @return the columnName
	 */
	public String getColumnName() {
		return mColumnName;
	}
	
	/**
	 * Delegates to the requester. The level itself does not change the cost.
	 */
	public int costFor(MetricsRequester requester) {
		return requester.getCost();
	}
	
	public String toCanonicalUrl(String encodedUrl) {
		return mCanonicalUrlFunc.apply(encodedUrl);
	}
	
	/**
	 * Looks results up under this level's canonical key, so it finds only entries stored by
	 * requesters started at the same level. It is empty when there is no entry.
	 */
	public Optional<ApiMetrics2> findMetrics(ApiResultsMap2 map, String url) {
		return Optional.ofNullable(map.get(
				toCanonicalUrl(url)));
	}
	
	public String toRequestUrl(String encodedUrl) {
		return mRequestUrlSupplier.apply(encodedUrl);
	}
	
	private static String canonicalHttpKey(String encodedUrl) {
		StringBuilder buf = new StringBuilder();
		
		// The http and https variants of one URL give the same key, so they share one stored
		// result.
		buf.append("http(s):")
			.append(URLUtil.removeProtocolPrefix(encodedUrl));
		
		return buf.toString();
	}
	
	private static String subdomainKey(String encodedUrl) {
		// note that we discard the protocol prefix
		StringBuilder buf = new StringBuilder();

		// The subdomain and domain keys use the same domain part and differ only in their prefix.
		// For one URL, SUB_DOMAINS and DOMAIN therefore store results separately.
		buf.append("subdomain:")
			.append(URLUtil.getDomain(encodedUrl));

		return buf.toString();
	}

	private static String domainKey(String encodedUrl) {
		// note that we discard the protocol prefix
		StringBuilder buf = new StringBuilder();

		buf.append("domain:")
			.append(URLUtil.getDomain(encodedUrl));

		return buf.toString();
	}

	private static String stripProtocol(String encodedUrl) {
		return URLUtil.removeProtocolPrefix(encodedUrl);
	}

}
