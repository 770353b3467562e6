/*
 * Pairs a URL with its metrics in two final fields; neither reference changes after construction.
 */
package uk.co.mivotor.seospider.api.metrics;

public class ApiResults {
	private final String mUrl;
	private final ApiMetrics2 mMetrics;
	
	public ApiResults(String url, ApiMetrics2 metrics) {
		mUrl = url;
		mMetrics = metrics;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return mUrl;
	}

	/**
	 * @return the metrics
	 */
	public ApiMetrics2 getMetrics() {
		return mMetrics;
	}

	@Override
	public String toString() {
		return "ApiResults [mUrl=" + mUrl + ", mMetrics=" + mMetrics + "]";
	}
}
