/*
 * Runs MozscapeApiClient calls on one named background thread, so requests execute one at a time
 * in the order they were submitted. Each result is handed to the caller's consumer on that same
 * thread.
 */
package uk.co.mivotor.seospider.api.moz;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import uk.co.mivotor.utils.threading.NamedThreadFactory;

public class MozscapeAsyncApi {
	private final ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("MozscapeServiceRequestThread"));
	private final MozscapeApiClient client = new MozscapeApiClient();

	public void setCredentials(String accessId, String secretKey) {
		// Applied at once on the calling thread, not queued, so it affects any request whose query
		// is built after this point.
		client.setCredentials(accessId, secretKey);
	}

	public void fetchUrlMetrics(List<String> urls, long columnBitFlags, Consumer<MozUrlMetricsList> onResponse) {
		executor.execute(() -> {
			MozUrlMetricsList data = client.fetchUrlMetrics(urls, columnBitFlags);
			onResponse.accept(data);
		});
	}

	public void fetchConnectionStatus(Consumer<ConnectionStatus> onResponse) {
		executor.execute(() -> {
			ConnectionStatus status = client.fetchConnectionStatus();
			onResponse.accept(status);
		});
	}
}
