/*
 * Makes blocking HTTP calls to the Mozscape url-metrics endpoint. Each public fetch builds a
 * parameter map and calls executeRequest with a Gson target type. It then turns the MozResult into
 * a MozUrlMetricsList or ConnectionStatus carrying either rows or an error message. executeRequest
 * POSTs the URLs as a JSON array, with the signed credentials in the query string, and parses the
 * reply. setCredentials must run before any fetch, because buildQuery reads the signer.
 */
package uk.co.mivotor.seospider.api.moz;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.columndata.MozscapeMetricsItem;
import seo.spider.util.ProductInfo;

/**
 * Mozscape API client.
 */
public class MozscapeApiClient {

	private static final Logger LOG = LogManager.getLogger(MozscapeApiClient.class);

	private final Gson gson = new Gson();
	/**
	 * Replaced on each setCredentials call and read whenever a query is built.
	 */
	private MozUrlSigner credentials;

	public void setCredentials(String accessId, String secretKey) {
		this.credentials = new MozUrlSigner(secretKey, accessId);
	}

	public MozUrlMetricsList fetchUrlMetrics(List<String> urls, long mozColumnsBitFlag) {

		Map<String, String> params = newParams();
		// The canonical URL column is always OR-ed into the requested flags, so each row can carry
		// it for the missing-field debug log in the processor.
		params.put("Cols", Long.toString(mozColumnsBitFlag | MozscapeMetricsItem.CANONICAL_URL.getBitFlag()));

		Type listType = new UrlMetricsListTypeToken(this).getType();

		MozResult<List<MozUrlMetrics>> result = executeRequest(urls, params, listType);
		MozUrlMetricsList list = new MozUrlMetricsList();

		if (result.isOK()) {
			list.setRows(result.getValue());
		} else {
			// Errors are exception messages or raw JSON, so the rate limit case is found by
			// searching for the HTTP status text ("response code: 429"), which a 429 in the URL
			// does not match.
			if (result.getError().contains("code: 429")) {
				list.setErrorMessage("You have exceeded the rate limit set by Mozscape, please reduce the speed of the crawl");
			} else {
				list.setErrorMessage(result.getError());
			}
		}

		return list;
	}

	public ConnectionStatus fetchConnectionStatus() {
		// A single-URL request that serves only to test whether the credentials are accepted.
		Map<String, String> params = newParams();
		params.put("Cols", Long.toString(4));
		params.put("Scope", "term_to_page");

		Type listType = new ConnectionStatusTypeToken(this).getType();
		List<String> urls = Arrays.asList("www.example-site.example");

		MozResult<ConnectionStatus> result = executeRequest(urls, params, listType);
		ConnectionStatus status = new ConnectionStatus();

		// A 403 leaves the status with no error message, the same as success. A 401 is reported as
		// invalid credentials, and any other error text is passed through.
		if (!result.isOK()) {
			if (!result.getError().contains("code: 403")) {
				if (result.getError().contains("code: 401")) {
					status.setErrorMessage("Invalid Credentials, Please check your Access Id and Secret Key");
				} else {
					status.setErrorMessage(result.getError());
				}
			}
		}

		return status;
	}

	/**
	 * Never throws: any I/O or parse exception becomes an error result carrying the exception
	 * message, or the exception itself as text when it has no message.
	 */
	private <T> MozResult<T> executeRequest(List<String> urls, Map<String, String> params, Type listType) {

		MozResult<T> result = null;

		try {

			String query = buildQuery(params);
			// The host can be overridden with the moz.host system property. The query already
			// contains the signed credentials.
			String urlString = System.getProperty("moz.host", "https://lsapi.seomoz.com") + "/linkscape/url-metrics/?" + query;

			URL url = new URL(urlString);
			HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();

			LOG.debug(() -> "moz api url: " + urlString);

			// Each timeout is 40000 ms, so a stalled call can hold the single request thread that
			// long for connecting and again for reading.
			httpConnection.setConnectTimeout(40000);
			httpConnection.setDoOutput(true);
			httpConnection.setReadTimeout(40000);
			httpConnection.setRequestMethod("POST");
			httpConnection.setRequestProperty("User-Agent", ProductInfo.getUserAgent());
			httpConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			String urlsJson = toJsonArray(urls);
			LOG.debug(() -> "urlsJsonArray=" + urlsJson);
			byte[] urlsJsonArray = urlsJson.getBytes();

			try (OutputStream out = httpConnection.getOutputStream()) {
				out.write(urlsJsonArray);
			}

			JsonElement json;
			// HttpURLConnection throws on error statuses such as 401 or 429. Those statuses
			// therefore reach the caller as exception messages from the catch block, and the
			// callers search that text for the code.
			try (InputStreamReader responseBody = new InputStreamReader(httpConnection.getInputStream(), StandardCharsets.UTF_8)) {
				json = gson.fromJson(responseBody, JsonElement.class);
			}
			LOG.debug(() -> "json response: " + json);

			// The results for the received data are based on the type.
			if (json == null) {
				// An empty body parses to null in Gson.
				result = MozResult.ofError("No data found in response");
			} else {
				T data = gson.fromJson(json, listType);

				if (data != null) {
					result = MozResult.ofValue(data);
				} else {
					// When the JSON does not map to the target type as non-null, the raw JSON
					// becomes the error text.
					result = MozResult.ofError(json.toString());
				}
			}

		} catch (Exception e) {
			result = MozResult.ofError(e.getMessage() != null ? e.getMessage() : e.toString());
			LOG.warn("MozscapeAPI.executeRequest exception: " + e, e);
		}

		return result;
	}

	@SneakyThrows
	private String buildQuery(Map<String, String> params) {

		StringBuilder builder = new StringBuilder();

		// Values are URL-encoded but keys are appended as they are. The trailing & joins the
		// signer's own query string.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			builder.append(entry.getKey()).append("=");
			builder
				.append(URLEncoder.encode(entry.getValue(), "UTF-8"))
				.append("&");
		}

		builder.append(credentials.buildQueryString());
		return builder.toString();
	}

	private Map<String, String> newParams() {
		return new HashMap<>();
	}

	private String toJsonArray(List<String> urls) {
		// Builds the request body by hand. For example, the URLs a and b give ["a","b"], because
		// the last comma is deleted after the loop.
		StringBuilder builder = new StringBuilder();
		builder.append("[");
		for (String item : urls) {
			builder.append("\"");
			// Escape so a URL cannot break out of its JSON string
			builder.append(item.replace("\\", "\\\\").replace("\"", "\\\""));
			builder.append("\"");
			builder.append(",");
		}
		builder.deleteCharAt(builder.length() - 1);
		builder.append("]");

		return builder.toString();
	}
}
