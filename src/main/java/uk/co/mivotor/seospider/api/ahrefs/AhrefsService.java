/*
 * Wraps AhrefsApi so each call runs on a cached thread pool and returns at once. The parsed
 * response, including any error result, is passed to the callback on the pool thread. A single
 * AhrefsApi instance is shared by all calls, so setToken affects every later request. The pool
 * itself sets no limit on concurrent calls; AhrefsMetricsScheduler keeps fewer than 5 in progress.
 */
package uk.co.mivotor.seospider.api.ahrefs;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import uk.co.mivotor.seospider.api.ahrefs.pod.AhrefsDomainRating;
import uk.co.mivotor.seospider.api.ahrefs.pod.AhrefsMetricsExtended;
import uk.co.mivotor.seospider.api.ahrefs.pod.AhrefsPagesInfo;
import uk.co.mivotor.seospider.api.ahrefs.pod.AhrefsRank;
import uk.co.mivotor.seospider.api.ahrefs.pod.AhrefsSubscriptionInfo;
import uk.co.mivotor.utils.threading.NamedThreadFactory;

/**
 * This class calls AhrefsApi. All calls are made asynchronously, in a thread pool, and results are
 * passed back to the caller via the given callback
 *
 */
public class AhrefsService {
	/**
	 * The cached pool reuses idle threads and creates new ones on demand. Callbacks run on these
	 * named threads, not on the caller's thread.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool(new NamedThreadFactory("AhrefsServiceRequestThread"));
	private final AhrefsApi api = new AhrefsApi();

	public AhrefsService() {
		
	}

	public void setToken(String token) {
		api.setToken(token);
	}

	public void getSubscriptionInfo(Consumer<AhrefsSubscriptionInfo> callback) {
		executor.execute(() -> callback.accept(api.getSubscriptionInfo()));
	}
	
	/**
	 * Non-blocking
	 * @param url
	 * @param level
	 * @param callback
	 */
	public void getMetricsExtended(String url, AhrefsRequestLevel level, Consumer<AhrefsMetricsExtended> callback) {
		executor.execute(() -> callback.accept(api.getMetricsExtended(url, level)));
	}

	public void getRank(String url, Consumer<AhrefsRank> callback) {
		executor.execute(() -> callback.accept(api.getRank(url)));
	}
	
	public void getPagesInfo(String url, Consumer<AhrefsPagesInfo> callback) {
		executor.execute(() -> callback.accept(api.getPagesInfo(url)));
	}

	public void getDomainRating(String url, Consumer<AhrefsDomainRating> callback) {
		executor.execute(() -> callback.accept(api.getDomainRating(url)));
	}

}
