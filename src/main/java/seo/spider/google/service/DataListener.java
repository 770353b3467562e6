/*
 * Receives lists of API results, one method per kind of data event, as forwarded by ApiServiceHub.
 */
package seo.spider.google.service;

import java.util.List;

import uk.co.mivotor.seospider.api.metrics.ApiResults;

public interface DataListener {
	void onDataReceived(List<ApiResults> data);
	
	void onDataChanged(List<ApiResults> data);
	
	void onDataCleared(List<ApiResults> data);
	
	void onDataFailed(List<ApiResults> data);
	
	void onDataRefreshed(List<ApiResults> data);
}
