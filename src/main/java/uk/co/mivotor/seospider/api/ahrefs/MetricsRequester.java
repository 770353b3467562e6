package uk.co.mivotor.seospider.api.ahrefs;

import java.io.Serializable;

import seo.spider.google.searchconsole.ValueCallback;

import uk.co.mivotor.seospider.storage.Normalizer;

/**
 * One instance performs one request. The scheduler creates a new instance for each dispatch,
 * because start overwrites its state.
 */
public interface MetricsRequester extends Serializable {

	/**
	 * Starts the request
	 * @param service
	 * @param encodedUrl
	 * @param requestLevel
	 * @param callback
	 * @param normalizer
	 */
	void start(AhrefsService service, String encodedUrl, AhrefsRequestLevel requestLevel, ValueCallback<AhrefsResults> callback, Normalizer normalizer);

	/**
	 * Returns the name of this requester
	 * @return
	 */
	String getName();

	/**
	 * A canonical URL. Used as a key when storing results
	 * @return
	 */
	String getCanonicalUrl();

	/**
	 * The encoded URL the request was started with
	 * @return
	 */
	String getEncodedUrl();

	/**
	 * Returns the cost of this request
	 * @return
	 */
	int getCost();

}
