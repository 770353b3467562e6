/*
 * Turns a SearchConsoleRequest into a single Search Analytics query grouped by page, runs it
 * synchronously through the Webmasters client and passes the returned rows to the callback. Paging
 * comes from the request. startRow is passed through unchanged. When results are capped, the row
 * limit shrinks to whatever allowance is still left. Device, country and query-text settings
 * become dimension filters. Any exception while building or running the query is logged and
 * reported through onError.
 */
package seo.spider.google.searchconsole.request;

import com.google.api.services.webmasters.Webmasters;
import com.google.api.services.webmasters.model.ApiDataRow;
import com.google.api.services.webmasters.model.ApiDimensionFilter;
import com.google.api.services.webmasters.model.ApiDimensionFilterGroup;
import com.google.api.services.webmasters.model.SearchAnalyticsQueryRequest;
import com.google.api.services.webmasters.model.SearchAnalyticsQueryResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.google.searchconsole.DeviceType;
import seo.spider.google.searchconsole.FilterOperator;
import seo.spider.google.service.GscServiceUtils;

import uk.co.mivotor.util.iso.Iso31661Alpha3CountryCode;

class SearchAnalyticsClient implements SearchConsoleClient {
	private static final Logger logger = LogManager.getLogger(SearchAnalyticsClient.class.getName());
	private final Webmasters webmasters;

	SearchAnalyticsClient(Webmasters webmasters) {
		this.webmasters = webmasters;
	}

	@Override
	public void sendRequest(SearchConsoleRequest searchRequest,
			SearchConsoleCallback callback) {
		try {
			SearchAnalyticsQueryRequest analyticsRequest = new SearchAnalyticsQueryRequest();
			analyticsRequest.setDimensions(Arrays.asList(new String[] { "page" }));
			analyticsRequest.setStartDate(searchRequest.getStartDate());
			analyticsRequest.setEndDate(searchRequest.getEndDate());
			analyticsRequest.setStartRow(searchRequest.getStartRow());
			// 25000 rows is the default size of each call, and it also caps the limit when a
			// maximum applies.
			analyticsRequest.setRowLimit(25000);

			addFilters(analyticsRequest, searchRequest);

			if (searchRequest.isLimitMaxResults()) {
				// Remaining allowance: with maxResults 60000 and 50000 already fetched, the limit
				// is min(25000, 10000) = 10000. With all 60000 fetched, it is 0.
				int adjustedMaxResults = Math.min(25000,
					searchRequest.getMaxResults() - searchRequest.getResultsFetched());
				analyticsRequest.setRowLimit(adjustedMaxResults);
			}
			logger.debug(() -> "analyticsRequest = " + analyticsRequest);
			Webmasters.Searchanalytics.Query query = webmasters.searchanalytics().query(searchRequest.getSiteUrl(),
				analyticsRequest);
			// The quota user is the process-wide session id, so every request from this run counts
			// against the same quota user.
			query.setQuotaUser(searchRequest.getQuotaUser());
			logger.debug(() -> "query = " + query);

			final SearchAnalyticsQueryResponse execute = query.execute();
			List<ApiDataRow> rows = GscServiceUtils.nullSafe(execute.getRows());

			if (logger.isTraceEnabled()) {
				for (ApiDataRow row : rows) {
					logger.trace("row = " + row);
				}
			}
			callback.onResults(rows);
		} catch (Exception ex) {
			logger.warn("Error getting GSC data " + ex, ex);
			// onResults is called inside the try, so an exception it throws also ends in onError
			// for the same request.
			callback.onError(ex.getLocalizedMessage());
		}
	}

	/**
	 * Builds at most one filter group. With device ALL, country NONE and no query filter, no group
	 * is set and the query is unfiltered.
	 */
	private void addFilters(SearchAnalyticsQueryRequest analyticsRequest, SearchConsoleRequest searchRequest) {
		ApiDimensionFilterGroup filterGroup = new ApiDimensionFilterGroup();
		List filters = new ArrayList();
		if (searchRequest.getDevice() != DeviceType.ALL) {
			filters.add(new ApiDimensionFilter().setDimension("device").setExpression(
				searchRequest.getDevice().toString()));
		}
		if (searchRequest.getCountry() != Iso31661Alpha3CountryCode.NONE) {
			filters.add(new ApiDimensionFilter().setDimension("country").setExpression(
				searchRequest.getCountry().getCode()));
		}
		// A query-text filter needs both an operator other than NONE and a non-empty string. The
		// operator's API name is sent as the filter operator.
		if ((searchRequest.getFilterOperator() != FilterOperator.NONE) && (!searchRequest.getFilterString().isEmpty())) {
			filters.add(new ApiDimensionFilter().setDimension(
				"query").setOperator(searchRequest.getFilterOperator().getApiName()).setExpression(
				searchRequest.getFilterString()));
		}
		if (!filters.isEmpty()) {
			filterGroup.setFilters(filters);
			analyticsRequest.setDimensionFilterGroups(Arrays.asList(new ApiDimensionFilterGroup[] { filterGroup }));
		}
	}
}
