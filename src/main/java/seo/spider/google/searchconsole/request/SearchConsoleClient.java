/*
 * Sends one request and reports its outcome through a callback.
 */
package seo.spider.google.searchconsole.request;

public interface SearchConsoleClient {

	void sendRequest(SearchConsoleRequest searchRequest,
			SearchConsoleCallback callback);

}
