/*
 * Builds a client that runs analytics queries on a background thread.
 */
package seo.spider.google.searchconsole.request;

import com.google.api.services.webmasters.Webmasters;

public class SearchConsoleClientFactory {

	public static SearchConsoleClient create(Webmasters webmasters) {
		return new AsyncSearchConsoleClient(webmasters);
	}

}
