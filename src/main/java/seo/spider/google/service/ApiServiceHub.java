/*
 * Relays events from the external API sources to registered listeners. The constructor attaches a
 * request observer to each of the five sources, and all of them feed one AsyncServiceObserver,
 * which calls back into this hub on its worker thread. Data events go out unchanged to the data
 * listeners. Progress and message events go per task to the progress listeners. Each progress
 * event also updates progressByApi and recomputes a combined progress, labelled Google APIs, from
 * all sources.
 */
package seo.spider.google.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.spider.ProgressListener;

import uk.co.mivotor.seospider.api.AhrefsRequestObserver;
import uk.co.mivotor.seospider.api.AnalyticsRequestObserver;
import uk.co.mivotor.seospider.api.ApiManager;
import uk.co.mivotor.seospider.api.ApiSource;
import uk.co.mivotor.seospider.api.MajesticRequestObserver;
import uk.co.mivotor.seospider.api.MozRequestObserver;
import uk.co.mivotor.seospider.api.SearchConsoleRequestObserver;
import uk.co.mivotor.seospider.api.metrics.ApiResults;
import uk.co.mivotor.utils.utils.Progress;

/**
 * Collects progress and data events from the API sources and forwards them
 * to the registered progress and data listeners.
 */
public class ApiServiceHub implements ServiceObserver {

	/**
	 * Shared zero-progress value used for every reset and every start report.
	 */
	private static final Progress initialProgress = new Progress(0, "");
	private static final Logger logger = LogManager.getLogger(ApiServiceHub.class);
	/**
	 * Keyed by API name as reported in events, seeded from getServiceName.
	 */
	private final Map<String, Progress> progressByApi = new HashMap<>();
	private final List<ProgressListener> progressListeners = new ArrayList<>();
	private final List<DataListener> dataListeners = new ArrayList<>();
	private final List<ApiSource> apis;

	public ApiServiceHub(ApiManager apiManager) {
		AsyncServiceObserver asyncObserver = new AsyncServiceObserver(this);
		// Each observer is tagged with the service name of the source it is attached to. That name
		// becomes the api key of its events and has to match the keys in progressByApi.
		apiManager.getAnalytics().setRequestObserver(new AnalyticsRequestObserver(apiManager.getAnalytics().getServiceName(), asyncObserver));
		apiManager.getSearchConsole().setListener(new SearchConsoleRequestObserver(apiManager.getSearchConsole().getServiceName(), asyncObserver));
		apiManager.getMajestic().setListener(new AhrefsRequestObserver(apiManager.getMajestic().getServiceName(), asyncObserver));
		apiManager.getAhrefs().submitRequest(new MajesticRequestObserver(apiManager.getAhrefs().getServiceName(), asyncObserver));
		apiManager.getMoz().setResult(new MozRequestObserver(apiManager.getMoz().getServiceName(), asyncObserver));
		this.apis = apiManager.getApis();
		// Only checked when assertions are enabled. The progress arithmetic itself works for any
		// number of sources.
		assert apis.size() == 5;
		// Seeds every source at zero so the first overall calculation finds an entry for each.
		resetProgress();
	}

	public void addProgressListener(ProgressListener progressListener) {
		this.progressListeners.add(progressListener);
	}
	
	public void addDataListener(DataListener dataListener) {
		this.dataListeners.add(dataListener);
	}
	
	public boolean hasRunningApi() {
		// True when at least one source is both authorized and connected. A connected source that
		// is not authorized does not count.
		return apis.stream()
			.filter(ApiSource::isAuthorized)
			.anyMatch(api -> api.isConnected());
	}

	public void restartProgress() {
		resetProgress();
		// Each call goes through onProgress, so listeners get a zero for every task and the
		// overall value is recomputed once per source.
		apis.forEach(api -> onProgress(api.getServiceName(), initialProgress));
	}

	public void reportApiStarted(String api, boolean isRunning) {
		// Only this api's entry is reset before broadcasting zero. Other sources keep their
		// progress.
		progressByApi.put(api, initialProgress);
		onProgress(api, initialProgress);
	}

	@Override
	public void onProgress(String api, Progress progress) {
		// Per-task listeners are told first, then the overall value is updated and broadcast.
		progressListeners.forEach(listener -> listener.onTaskProgress(api, progress));
		updateOverallProgress(api, progress);
	}

	@Override
	public void onMessage(String api, String message) {
		progressListeners.forEach(listener -> listener.onTaskMessage(api, message));
	}
	
	public void broadcastStatus(String userText) {
		progressListeners.forEach(listener -> listener.onMessage(userText));
	}

	@Override
	public void onDataReceived(List<ApiResults> data) {
		dataListeners.forEach(listener -> listener.onDataReceived(data));
	}

	@Override
	public void onDataChanged(List<ApiResults> data) {
		dataListeners.forEach(listener -> listener.onDataChanged(data));
	}

	@Override
	public void onDataCleared(List<ApiResults> data) {
		dataListeners.forEach(listener -> listener.onDataCleared(data));
	}

	@Override
	public void onDataFailed(List<ApiResults> data) {
		dataListeners.forEach(listener -> listener.onDataFailed(data));
	}

	@Override
	public void onDataRefreshed(List<ApiResults> data) {
		dataListeners.forEach(listener -> listener.onDataRefreshed(data));
	}

	private void resetProgress() {
		apis.forEach(api -> progressByApi.put(api.getServiceName(), initialProgress));
	}

	private void updateOverallProgress(String api, Progress apiProgress) {
		progressByApi.put(api, apiProgress);

		// Example: five sources, two authorized at 0.5 and 1.0, the rest at 0. That gives
		// normalizer 0.5 and overall (0.5 + 1.0) * 0.5 = 0.75.
		float normalizer = computeFraction();

		float overallProgress = 0;
		// All sources are summed, not just authorized ones, so progress stored for an unauthorized
		// source still counts.
		for (ApiSource apiSource : apis) {
			final float progressKey = apiProgress(apiSource);
			overallProgress += progressKey * normalizer;
		}
		
		Progress updatedProgress = new Progress(overallProgress,
			"Google APIs");
		logger.debug("fraction: " + normalizer + ", progress: " + apiProgress + ", overallProgress: " + overallProgress
				+ ", updatedProgress: " + updatedProgress);

		progressListeners.forEach(listener -> listener.onProgress(updatedProgress));
	}

	/**
	 * fraction of overall progress constituted by any one api progress report
	 */
	private float computeFraction() {
		// With three authorized sources each report counts for 1/3. With none, the fraction stays
		// 1 instead of dividing by zero.
		int authorizedCount = 0;
		for (ApiSource api : apis) {
			if (api.isAuthorized()) {
				authorizedCount++;
			}
		}

		float fraction = 1;
		if (authorizedCount != 0) {
			fraction = 1f / (float)authorizedCount;
		}
		return fraction;
	}

	private float apiProgress(ApiSource apiSource) {
		float progress = 0;
		// A source whose name has no entry contributes 0.
		final Progress apiProgress = progressByApi.get(apiSource.getServiceName());
		if (apiProgress != null) {
			progress = apiProgress.getProgressAsFloat();
		}
		return progress;
	}
}
