/*
 * Turns each endpoint call into a blocking, form-encoded HTTP POST and maps the JSON reply onto
 * the matching response class. Every public getter starts from defaultParams, adds the endpoint
 * name under "from" plus any target and mode, and passes the map to execute. Any failure becomes
 * an instance of the response class carrying an error message instead of an exception. The token
 * is a plain field shared by all calls, so it must be set with setToken before requests are made.
 */
package uk.co.mivotor.seospider.api.ahrefs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.util.ProductInfo;

import uk.co.mivotor.seospider.api.ApiResponse;
import uk.co.mivotor.seospider.api.ahrefs.pod.AhrefsDomainRating;
import uk.co.mivotor.seospider.api.ahrefs.pod.AhrefsMetricsExtended;
import uk.co.mivotor.seospider.api.ahrefs.pod.AhrefsPagesInfo;
import uk.co.mivotor.seospider.api.ahrefs.pod.AhrefsRank;
import uk.co.mivotor.seospider.api.ahrefs.pod.AhrefsSubscriptionInfo;

/**
 * Low-level representation of Ahrefs API calls interface
 *
 */
public class AhrefsApi {
	private static final Logger logger = LogManager.getLogger(AhrefsApi.class);

	private final Gson gson = new Gson();
	/**
	 * Sent as the token parameter with every request. It stays null until setToken is called.
	 */
	private String token;

	/**
	 * Creates a new instance
	 */
	public AhrefsApi() {
		
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * Requests subscription info
	 * 
	 * @return the subscription info if successful. When errors occur, a result with an error
	 *         message is generated.
	 */
	public AhrefsSubscriptionInfo getSubscriptionInfo() {
		Map<String, String> params = defaultParams();
		params.put("from", "subscription_info");
		
		AhrefsSubscriptionInfo ret = execute(params, AhrefsSubscriptionInfo.class);
		return ret;
	}
	
	public AhrefsMetricsExtended getMetricsExtended(String target, AhrefsRequestLevel level) {
		Map<String, String> params = defaultParams();
		params.put("from", "metrics_extended");
		params.put("target", target);
		// The mode comes from the level. EXACT and EXACT_HTTP_AND_HTTPS both send "exact" and
		// differ only in the target the caller passes.
		params.put("mode", level.getApiName());
		
		AhrefsMetricsExtended ret = execute(params, AhrefsMetricsExtended.class);
		return ret;
	}
	
	public AhrefsRank getRank(String target) {
		Map<String, String> params = defaultParams();
		params.put("from", "ahrefs_rank");
		params.put("target", target);
		// Rank and pages info always use exact mode, so the level only affects them through the
		// target string passed in.
		params.put("mode", "exact");
		
		AhrefsRank ret = execute(params, AhrefsRank.class);
		return ret;
	}
	
	public AhrefsPagesInfo getPagesInfo(String target) {
		Map<String, String> params = defaultParams();
		params.put("from", "pages_info");
		params.put("target", target);
		params.put("mode", "exact");
		
		AhrefsPagesInfo ret = execute(params, AhrefsPagesInfo.class);
		return ret;
	}

	public AhrefsDomainRating getDomainRating(String target) {
		Map<String, String> params = defaultParams();
		params.put("from", "domain_rating");
		params.put("target", target);
		// Domain rating is fixed to domain mode whatever level the caller was started with.
		params.put("mode", "domain"); // mode should be domain for domain rating requests
		
		AhrefsDomainRating ret = execute(params, AhrefsDomainRating.class);
		return ret;
	}
	
	/**
	 * Posts the parameters to the API and maps the JSON response to an object.
	 *
	 * @param params         request parameters, sent form encoded
	 * @param responseClass  class the JSON is parsed into
	 * @return               the parsed response, or a response with an error message on failure
	 */
	private <T extends ApiResponse> T execute(Map<String, String> params, Class<T> responseClass) {
		T ret;
		InputStreamReader in = null;
		HttpURLConnection urlCon = null;
		
		try {
			String postData = encodeParams(params);
			
			// The host defaults to the built-in endpoint unless the ahrefs.host system property
			// overrides it. Both the connect timeout and the read timeout are 20 seconds.
			urlCon = (HttpURLConnection) (new URL(System.getProperty("ahrefs.host", "https://apiv2.ahrefs.com")).openConnection());
			urlCon.setConnectTimeout(20000);
			urlCon.setDoOutput(true);
			urlCon.setReadTimeout(20000);
			urlCon.setRequestMethod("POST");
			urlCon.setRequestProperty("User-Agent", ProductInfo.getUserAgent());
			urlCon.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			
			// The body has to be fully written and its stream closed before getInputStream sends
			// the request and reads the reply.
			try (OutputStream out = urlCon.getOutputStream()) {
				out.write(postData.getBytes());
			}

			in = new InputStreamReader(urlCon.getInputStream(), StandardCharsets.UTF_8);

			// The reply is parsed into a generic JsonElement first so the raw JSON can be logged,
			// and used as the error text if mapping it to the typed class gives null. An empty
			// body parses to null.
			JsonElement jsonEl = gson.fromJson(in, JsonElement.class); 
			logger.debug(() -> "ahrefs json response: " + jsonEl);
			if (jsonEl == null) {
				ret = errorResult(responseClass, "No data found in response");
			} else {
				ret = gson.fromJson(jsonEl, responseClass);
				if (ret == null) {
					ret = errorResult(responseClass, jsonEl.toString());
				}
			}
		} catch (Exception e) {
			// Every exception ends up here, including the IOException that HttpURLConnection
			// raises for HTTP error statuses. Each one becomes an error result naming the
			// exception class and its message.
			logger.error("AhrefsApi.executeRequest error " + e, e);
			ret = errorResult(responseClass, e.getClass().getName() + ": " + e.getLocalizedMessage());
		} finally {
			// Closing the reader and disconnecting in finally releases the connection even when
			// parsing throws.
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
			if (urlCon != null) {
				urlCon.disconnect();
			}
		}

		return ret;
	}
	
	/**
	 * Builds an empty response through its no-arg constructor and sets the message, so each
	 * response class needs an accessible no-arg constructor.
	 */
	private <T extends ApiResponse> T errorResult(Class<T> responseClass, String msg) {
		logger.warn("Error in Ahrefs API: " + msg);
		T ret = newInstance(responseClass);
		ret.setErrorMessage(msg);
		return ret;
	}

	private String encodeParams(Map<String, String> params) {
		String ret;

		try {
			StringBuilder buf = new StringBuilder();
			for(Map.Entry<String, String> entry : params.entrySet()) {
				buf.append(entry.getKey()).append("=");
				buf.append(URLEncoder.encode(entry.getValue(), "UTF-8")).append("&");
			}

			// Removes the trailing '&'. For example, {limit=1, output=json} becomes
			// "limit=1&output=json", with the order set by the HashMap. The map is never empty
			// here because defaultParams always adds three entries.
			ret = buf.substring(0, buf.length() - 1);
		} catch(Throwable ex) {
			// Rethrows the checked encoding exception without wrapping it, and execute catches it
			// as an Exception.
			throw sneakyThrow(ex);
		}
		
		return ret;
	}
	
	private <T> T newInstance(Class<T> c) {
		T ret = null;
		try {
			ret = c.newInstance();
		} catch (InstantiationException | IllegalAccessException e) {
			logger.fatal("Failed to create new instance, " + e, e);
			assert(false);
		}
		
		return ret;
	}

	private Map<String, String> defaultParams() {
		Map<String, String> ret = new HashMap<String, String>();
		
		ret.put("token", token);
		// A limit of 1 asks for a single row. The rank and pages-info requesters only read row 0.
		ret.put("limit", "1");
		ret.put("output", "json");
		
		return ret;
	}

	// rethrows the original exception unwrapped, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
}
