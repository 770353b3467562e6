/*
 * Runs Search Console requests off the caller's thread: sendRequest logs the request and queues
 * the call on one worker thread, where a SearchAnalyticsClient executes it and invokes the
 * callback.
 */
package seo.spider.google.searchconsole.request;

import com.google.api.services.webmasters.Webmasters;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.threading.NamedThreadFactory;

public class AsyncSearchConsoleClient implements SearchConsoleClient {
	private static final Logger logger = LogManager.getLogger(AsyncSearchConsoleClient.class);

	private final ExecutorService executor = Executors.newSingleThreadExecutor(
		new NamedThreadFactory("GSC Service"));
	private final SearchConsoleClient delegate;

	public AsyncSearchConsoleClient(Webmasters webmasters) {
		delegate = new SearchAnalyticsClient(webmasters);
	}

	@Override
	public void sendRequest(SearchConsoleRequest searchRequest, SearchConsoleCallback callback) {
		logger.debug(() -> "sendRequest "+searchRequest);
		// With one worker thread, queued requests run one at a time in submission order, and every
		// callback fires on that thread.
		executor.execute(() -> delegate.sendRequest(searchRequest, callback));
	}
}
