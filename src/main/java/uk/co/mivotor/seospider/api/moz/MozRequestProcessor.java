/*
 * Drives Mozscape requests for MozRequestManager by reading and writing the manager's shared
 * fields: state, currentBatch, pendingUrls, rateLimiter and timer. sendBatch records the batch and
 * posts it through the async API. The reply is re-queued onto the manager's executor and fed to
 * the state machine, which calls handleResponse. A good reply is matched row by row to the sent
 * URLs, trimmed to the configured metrics, split by request level and delivered to the observer as
 * ApiResults. Pacing uses a TimerTask on the manager's timer whose expiry also goes through the
 * executor and the state machine.
 */
package uk.co.mivotor.seospider.api.moz;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.columndata.MozscapeColumns;
import seo.spider.columndata.MozscapeMetricsItem;

import uk.co.mivotor.seospider.api.MozRequestObserver;
import uk.co.mivotor.seospider.api.metrics.ApiMetrics2;
import uk.co.mivotor.seospider.api.metrics.ApiResults;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.storage.Normalizer;

/**
 * Default implementation of {@link MozStateContext}, handling timers, requests and responses for the
 * {@link MozRequestManager}.
 * <p>
 * Callbacks run on the handler's executor, which must be single threaded.
 */
class MozRequestProcessor implements MozStateContext {

	private static final Logger LOG = LogManager.getLogger(MozRequestProcessor.class);

	final MozRequestManager owner;
	private final Normalizer settings;
	private boolean paused = false;
	private RateLimitTimerTask rateLimitTask;

	MozRequestProcessor(MozRequestManager owner, Normalizer settings) {
		this.owner = owner;
		this.settings = settings;
	}

	@Override
	public void startRateLimitTimer() {
		LOG.debug(() -> "startRateLimitTimer  timer will fire in " + getRateLimitDelay() + " milliseconds");
		// A fresh task is built every time because a TimerTask that was already scheduled or
		// cancelled cannot be scheduled again. The field keeps only the latest task, so
		// cancelRateLimitTimer acts on that one.
		rateLimitTask = new RateLimitTimerTask(this);
		owner.timer.schedule(rateLimitTask, getRateLimitDelay());
	}

	@Override
	public void cancelRateLimitTimer() {
		if (rateLimitTask != null) {
			rateLimitTask.cancel();
		}
	}

	/**
	 * The next batch goes out when the rate limit timer fires.
	 */
	@Override
	public void sendPending() {
		startRateLimitTimer();
	}

	@Override
	public void setState(MozBaseState state) {
		LOG.debug(() -> "Changing state from " + owner.state.getName() + " to " + state.getName());
		// Replaces the owner's shared state machine, which the timer and response callbacks
		// dispatch into from then on.
		owner.state = new MozStateMachine(state);
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		this.paused = false;
	}

	@Override
	public boolean isPaused() {
		return paused;
	}

	@Override
	public Queue<AbstractSpiderUrl> getPendingUrls() {
		return owner.pendingUrls;
	}

	@Override
	public void sendBatch(List<String> batches) {
		if (!batches.isEmpty()) {
			// Kept so handleResponse can compare row counts and handleResults can map each row
			// back to its request URL.
			owner.currentBatch = batches;
			owner.rateLimiter.recordRequested(batches.size());
			sendRequest(batches);
			LOG.debug(() -> "request sent, queue size: " + owner.pendingUrls.size());
		}
	}

	@Override
	public void handleResponse(MozUrlMetricsList response) {
		if (response.isOK()) {
			// Assume all fields requested are returned for now, checking just the size of returned array instead
			if (response.size() == owner.currentBatch.size()) {
				handleResults(response);
			} else {
				handleFailure("Requested " + owner.currentBatch.size() + " MOZ metrics but got back " + response.size());
			}
		} else {
			handleFailure(response.getErrorMessage());
		}
	}

	private void handleResults(MozUrlMetricsList response) {
		List<ApiResults> apiResultsForPageData = new ArrayList<>();
		// Rows and currentBatch are paired by index, which relies on the size check in
		// handleResponse. For example, row 2 belongs to the third URL sent.
		for (int i = 0; i < response.getRows().size(); i++) {
			MozUrlMetrics metrics = response.getRows().get(i);
			String mozRequestUrl = owner.currentBatch.get(i);

			if (metrics.canonicalUrl.isEmpty()) {
				LOG.debug(() -> "MOZ canonicalUrl field missing for " + mozRequestUrl);
			}

			ApiMetrics2 metricsToSave = new ApiMetrics2(settings);
			// Save the standard metrics under the original request URL this response corresponds with.
			// Keep only the requested metrics.
			metricsToSave.addFilteredFields(metrics, getRequestedMetricNames());

			List<ApiResults> results = buildResultsFor(mozRequestUrl, metricsToSave);
			apiResultsForPageData.addAll(results);
		}

		// The whole batch counts as one successful request, and progress is updated before the
		// results are passed on.
		owner.rateLimiter.recordSuccess(response.size());
		getResults().onResults(apiResultsForPageData);
	}

	private void handleFailure(String errorMessage) {
		LOG.warn("Moz metricsRequestFailure " + errorMessage);
		owner.rateLimiter.recordFailure();
		getResults().onFailure(Collections.emptyList(), errorMessage);
	}

	private void sendRequest(List<String> urls) {
		long flags = MozscapeColumns
			.getMetricsFlags(owner.config.getMozscapeConfig());
		// The async API runs this callback on its own request thread, so the response is re-posted
		// to the manager's executor before it touches the state machine.
		owner.listener.fetchUrlMetrics(urls, flags, response -> getExecutor().execute(() -> owner.state.onResponseReceived(response)));
	}

	/**
	 * API names of the metrics enabled in configuration; any other returned fields are dropped.
	 */
	private Set<String> getRequestedMetricNames() {
		return owner.config.getMozscapeConfig().getMetrics().stream()
			.map(MozscapeMetricsItem::getApiName)
			.collect(Collectors.toSet());
	}

	/**
	 * Splits the fetched metrics by request level and keys each part by the URL formatted for that level.
	 */
	private List<ApiResults> buildResultsFor(String url, ApiMetrics2 metricsToSave) {

		// The split map always holds three entries, even when some of them are empty, so each URL
		// yields three ApiResults, one keyed by each level's form of the URL.
		Map<MozRequestLevel, ApiMetrics2> map = splitByLevel(metricsToSave);
		List<ApiResults> results = new ArrayList<>();
		for (Map.Entry<MozRequestLevel, ApiMetrics2> entry : map.entrySet()) {
			results.add(new ApiResults(entry.getKey().canonicalize(url), entry.getValue()));
		}
		return results;
	}

	private Map<MozRequestLevel, ApiMetrics2> splitByLevel(ApiMetrics2 metricsToSave) {

		ApiMetrics2 exactMetrics = new ApiMetrics2(settings);
		ApiMetrics2 domainMetrics = new ApiMetrics2(settings);
		ApiMetrics2 subdomainMetrics = new ApiMetrics2(settings);

		// Each field goes to the level of the metrics item that has the same API name.
		for (Map.Entry<String, Object> entry : metricsToSave.entries()) {
			MozRequestLevel level = findLevel(entry.getKey());
			switch (level) {
				case EXACT:
					exactMetrics.put(entry.getKey(), entry.getValue());
					break;
				case DOMAIN:
					domainMetrics.put(entry.getKey(), entry.getValue());
					break;
				case SUBDOMAIN:
					subdomainMetrics.put(entry.getKey(), entry.getValue());
					break;
			}
		}

		Map<MozRequestLevel, ApiMetrics2> map = new HashMap<>();
		map.put(MozRequestLevel.EXACT, exactMetrics);
		map.put(MozRequestLevel.DOMAIN, domainMetrics);
		map.put(MozRequestLevel.SUBDOMAIN, subdomainMetrics);

		return map;
	}

	/**
	 * Linear search over all metrics items by API name; the first match decides the level.
	 */
	private MozRequestLevel findLevel(String apiName) {
		MozscapeMetricsItem item = Arrays.asList(MozscapeMetricsItem.values())
			.stream()
			.filter(mozscapeMetricsItem -> mozscapeMetricsItem.getApiName().equals(apiName))
			.findFirst()
			.orElse(null);

		assert item != null : "Failed to find apiName " + apiName;
		return item.getRequestLevel();
	}

	private MozRequestObserver getResults() {
		return owner.apiSupplier.get();
	}

	/**
	 * Read from the current access level on every call, so a level change affects the next timer
	 * that is scheduled.
	 */
	private long getRateLimitDelay() {
		return owner.accessLevel.get().getRateLimitTimeMillis();
	}

	/**
	 * Package-visible so RateLimitTimerTask can post onto the same executor.
	 */
	final Executor getExecutor() {
		return owner.executor;
	}
}
