/*
 * Runs one metrics request and hands the outcome to a callback. start records the URL, derives the
 * storage key and the request target from the level, then calls the subclass's fetch, which makes
 * an asynchronous service call whose callback runs handleResponse. On success a new ApiMetrics2 is
 * filled by the subclass's extract and wrapped with this requester in AhrefsResults. On failure an
 * empty ApiMetrics2 is sent with the error message. Request state lives in transient fields set by
 * start, so start must run before fetch or handleResponse.
 */
package uk.co.mivotor.seospider.api.ahrefs;

import seo.spider.google.searchconsole.ValueCallback;

import uk.co.mivotor.seospider.api.ApiResponse;
import uk.co.mivotor.seospider.api.metrics.ApiMetrics2;
import uk.co.mivotor.seospider.storage.Normalizer;

/**
 * Class which calls a specific Ahrefs method. start() fetches the metrics through the
 * AhrefsService, and the response is passed to the callback as an AhrefsResults.
 */
abstract public class AbstractMetricsRequester implements MetricsRequester {
	private static final long serialVersionUID = 1L;

	private final String mName;
	private transient String mEncodedUrl;
	private transient String mCanonicalUrl;
	protected transient String requestUrl;
	protected transient AhrefsRequestLevel requestLevel;
	private transient Normalizer config;
	private transient ValueCallback<AhrefsResults> callback;

	protected AbstractMetricsRequester(String name) {
		mName = name;
	}
	
	@Override
	public void start(AhrefsService service, String encodedUrl, AhrefsRequestLevel requestLevel, ValueCallback<AhrefsResults> callback, Normalizer config) {
		this.callback = callback;
		this.mEncodedUrl = encodedUrl;
		// The canonical URL is the key results are stored under, and the request URL is the target
		// sent. For EXACT both equal the input. For the other levels the target is the URL without
		// its protocol.
		this.mCanonicalUrl = requestLevel.toCanonicalUrl(encodedUrl);
		this.requestUrl = requestLevel.toRequestUrl(encodedUrl);
		this.requestLevel = requestLevel;
		this.config = config;

		// fetch must come last because subclasses read requestUrl and requestLevel, and the
		// asynchronous reply reads config and callback, so all of them must be set first.
		fetch(service);
	}
	
	@Override
	public String getName() {
		return mName;
	}
	
	@Override
	public String getCanonicalUrl() {
		return mCanonicalUrl;
	}
	
	@Override
	public String getEncodedUrl() {
		return mEncodedUrl;
	}
	
	protected abstract void fetch(AhrefsService service);
	
	protected abstract void extract(ApiResponse response, ApiMetrics2 metrics);
	
	protected void handleResponse(ApiResponse response) {
		if (response.isOK()) {
			ApiMetrics2 metrics = new ApiMetrics2(config);
			extract(response, metrics);
			
			AhrefsResults result = new AhrefsResults(this, metrics);
			callback.accept(result);
		} else {
			// A failure still produces a result, holding empty metrics, so the listener gets
			// exactly one callback per request either way.
			callback.acceptWithMessage(new AhrefsResults(this, new ApiMetrics2(config)), response.getErrorMessage());
		}
	}
	
	@Override
	public String toString() {
		return "AbstractMetricsRequester [mName=" + mName + ", mEncodedUrl="
				+ mEncodedUrl + ", mCanonicalUrl=" + mCanonicalUrl
				+ ", mRequestUrl=" + requestUrl + ", mRequestLevel="
				+ requestLevel+ "]";
	}
}
