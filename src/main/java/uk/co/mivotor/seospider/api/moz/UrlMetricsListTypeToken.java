/*
 * Gson type token capturing List<MozUrlMetrics> so the generic element type is kept when parsing.
 */
package uk.co.mivotor.seospider.api.moz;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class UrlMetricsListTypeToken extends TypeToken<List<MozUrlMetrics>> {

	final MozscapeApiClient client;

	UrlMetricsListTypeToken(MozscapeApiClient client) {
		this.client = client;
	}
}
