/*
 * Holds the parameters of one Search Console query plus two mutable paging counters. Everything
 * except startRow and resultsFetched is fixed at construction. The counters change through their
 * setters between pages. SearchAnalyticsClient reads them to set the start row and the remaining
 * row limit. The quota user is not stored but read from SessionIdHolder on each call.
 */
package seo.spider.google.searchconsole.request;

import java.util.Objects;

import seo.spider.google.searchconsole.DeviceType;
import seo.spider.google.searchconsole.FilterOperator;
import seo.spider.google.service.SessionIdHolder;

import uk.co.mivotor.util.iso.Iso31661Alpha3CountryCode;

public class SearchConsoleRequest {
	private final String startDate;
	private final String endDate;
	private final String siteUrl;
	private final boolean limitMaxResults;
	private final int maxResults;
	private final DeviceType device;
	private final Iso31661Alpha3CountryCode country;
	private final FilterOperator filterOperator;
	private final String filterString;
	/**
	 * Row offset for the next page, starting at 0 and passed through unchanged as the query's
	 * start row.
	 */
	private int startRow = 0;
	/**
	 * Rows already delivered. SearchAnalyticsClient subtracts it from maxResults only when
	 * limitMaxResults is set.
	 */
	private int resultsFetched = 0;

	public SearchConsoleRequest(String startDate, String endDate, String siteUrl, boolean limitMaxResults, int maxResults,
			DeviceType device, Iso31661Alpha3CountryCode country, FilterOperator filterOperator,
			String filterString) {
		this.startDate = startDate;
		this.endDate = endDate;
		this.siteUrl = siteUrl;
		this.limitMaxResults = limitMaxResults;
		this.maxResults = maxResults;
		this.device = device;
		this.country = country;
		this.filterOperator = filterOperator;
		this.filterString = filterString;
	}

	public FilterOperator getFilterOperator() {
		return filterOperator;
	}

	public String getFilterString() {
		return filterString;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getSiteUrl() {
		return siteUrl;
	}

	public String getQuotaUser() {
		// Every request in the process returns the same value, because it comes from a static
		// field.
		return SessionIdHolder.sessionId;
	}

	public boolean isLimitMaxResults() {
		return limitMaxResults;
	}

	public int getMaxResults() {
		return maxResults;
	}

	public DeviceType getDevice() {
		return device;
	}

	public Iso31661Alpha3CountryCode getCountry() {
		return country;
	}

	public int getStartRow() {
		return startRow;
	}

	public void setStartRow(int aStartRow) {
		startRow = aStartRow;
	}

	public int getResultsFetched() {
		return resultsFetched;
	}

	public void setResultsFetched(int aResultsFetched) {
		resultsFetched = aResultsFetched;
	}

	@Override
	public boolean equals(Object want) {
		boolean result = true;
		if (this == want) {
		} else if (!(want instanceof SearchConsoleRequest)) {
			result = false;
		} else {
			SearchConsoleRequest other = (SearchConsoleRequest) want;
			// The paging counters take part in equality, so a request stops equalling a copy once
			// either counter advances. Enums are compared by identity and strings with null-safe
			// Objects.equals.
			result = Objects.equals(startDate, other.startDate) &&
					Objects.equals(endDate, other.endDate) &&
					limitMaxResults == other.limitMaxResults &&
					maxResults == other.maxResults &&
					device == other.device &&
					country == other.country &&
					filterOperator == other.filterOperator &&
					Objects.equals(filterString, other.filterString) &&
					startRow == other.startRow &&
					resultsFetched == other.resultsFetched;
		}
		return result;
	}

	@Override
	public int hashCode() {
		// Always throws, so a request cannot be put in a HashSet or used as a HashMap key.
		throw new UnsupportedOperationException();
	}

	@Override
	public String toString() {
		// AsyncSearchConsoleClient's debug log prints this text, so the session id appears there
		// as mQuotaUser.
		return "GSCServiceRequestData [" +
			"mStartDate=" + startDate +
			", mEndDate=" + endDate +
			", mSiteUrl=" + siteUrl +
			", mQuotaUser=" + getQuotaUser() +
			", mLimitMaxResults=" + limitMaxResults +
			", mMaxResults=" + maxResults +
			", mDevice=" + device +
			", mCountry=" + country +
			", mFilterOperator=" + filterOperator +
			", mFilterString=" + filterString +
			", mStartRow=" + startRow +
			", mResultsFetched=" + resultsFetched + "]";
	}
}
