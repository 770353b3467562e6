/*
 * Receives either the result rows or an error message for one request.
 */
package seo.spider.google.searchconsole.request;

import com.google.api.services.webmasters.model.ApiDataRow;

import java.util.List;

public interface SearchConsoleCallback {
	public void onResults(List<ApiDataRow> data);

	public void onError(String errorMessage);
}
