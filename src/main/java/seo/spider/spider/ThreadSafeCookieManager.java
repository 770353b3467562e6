package seo.spider.spider;

import java.io.IOException;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import lombok.SneakyThrows;
import seo.spider.config.AuthCookie;

/**
 * Cookie manager with synchronized get/put that preloads the configured cookies and,
 * unless in pass-through mode, rewrites Set-Cookie headers before storing them.
 */
public class ThreadSafeCookieManager extends CookieManager {

	private static final Logger logger = LogManager.getLogger(ThreadSafeCookieManager.class);

	/**
	 * When true, response headers are stored exactly as received, without the Set-Cookie
	 * rewriting.
	 */
	private final boolean passThrough;

	
	public ThreadSafeCookieManager(boolean passThrough, List<AuthCookie> cookies) {
		super();
		this.passThrough = passThrough;
		preloadCookies(cookies);
	}

	/**
	 * Synchronized because the base CookieManager is shared between crawl threads.
	 */
	@Override
	@SneakyThrows
	public synchronized Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) {

		logger.debug(() -> "ThreadSafeCookieManger get " + uri);
		logHeaders("requestHeaders", requestHeaders);

		Map<String, List<String>> response = super.get(uri, requestHeaders);

		logHeaders("getResponse", response);

		return response;
	}

	@Override
	@SneakyThrows
	public synchronized void put(URI uri, Map<String, List<String>> responseHeaders) {
		
		// The rewritten map is both logged and stored, so the log shows exactly what was kept.
		Map<String, List<String>> headersToLog = passThrough ? responseHeaders : rewriteSetCookies(uri, responseHeaders);
		
		logger.debug(() -> "ThreadSafeCookieManger put " + uri);
		logHeaders("responseHeaders", headersToLog);

		super.put(uri, headersToLog);
	}

	/**
	 * Merges Set-Cookie and Set-Cookie2 headers into a single Set-Cookie header,
	 * keeping only cookies whose name is already stored for the URI.
	 */
	private Map<String, List<String>> rewriteSetCookies(URI uri, Map<String, List<String>> responseHeaders) {
		
		// Calls get on the same monitor, which is reentrant, to find the cookies currently held
		// for this URI.
		Map<String, List<String>> requestHeaders = get(uri, responseHeaders);
		// Assumes get always returns a "Cookie" entry; if the key were missing this line would
		// throw a NullPointerException.
		final List<HttpCookie> existingCookies = requestHeaders.get("Cookie").stream()
				.flatMap(cookieHeader -> HttpCookie.parse(cookieHeader).stream())
				.collect(Collectors.toList());

		// Keeps only Set-Cookie values whose first cookie name is already stored, so the server
		// can update existing cookies but not add new ones.
		List<String> setCookieHeaders = responseHeaders.entrySet().stream()
				.filter(e -> isSetCookieHeader(e.getKey()))
				//Extract all the values
				.flatMap (e -> e.getValue().stream())
				//Don't add if empty
				.filter(v -> !v.isEmpty())
				//Parse the first cookie or nothing
				.map(header -> parseFirstCookie(header)
						//Create a pair, CookieHeaderPair to store both the parsed Cookie and the raw header value
						.map(c -> new CookieHeaderPair(c, header)))
				//Filter out any failed parses
				.filter(Optional::isPresent)
				//Unwrap the optional
				.map(Optional::get)
				//Filter the pairs that have the same cookie name
				.filter(pair -> hasCookieName(pair, existingCookies))
				//Retrieve the matching raw header value from the pair
				.map(CookieHeaderPair::getHeader)
				//Collect into a list of headers
				.collect(Collectors.toList());

		// Collectors.toMap throws on duplicate keys, so header names must be unique in the
		// response map.
		final Map<String, List<String>> headersToSet = responseHeaders.entrySet().stream()
				//Filter out not interested
				.filter(e -> !isSetCookieHeader(e.getKey()))
				//Collect the non-cookie headers into a map
				.collect(Collectors.toMap(e -> e.getKey(), e -> e.getValue()));
		if (!setCookieHeaders.isEmpty()) {
			// Set-Cookie2 values are merged under the Set-Cookie key; when none survive the
			// filter, no Set-Cookie header is added at all.
			headersToSet.put("Set-Cookie", setCookieHeaders);
		}
		return headersToSet;
	}

	/**
	 * Returns empty when the header has no cookie or fails to parse, so a bad header is dropped
	 * instead of failing the put.
	 */
	private static Optional<HttpCookie> parseFirstCookie(String header) {
		Optional<HttpCookie> firstCookie = Optional.empty();
		try {
			List<HttpCookie> allParsed = HttpCookie.parse(header);
			if (!allParsed.isEmpty()) {
				firstCookie = Optional.of(allParsed.get(0));
			}
		} catch (IllegalArgumentException e) {
			logger.warn("Failed to parse cookie: '" + header + "' " + e, e);
		}
		return firstCookie;
	}

	private boolean isSetCookieHeader(String key) {
		return "Set-Cookie".equalsIgnoreCase(key) || "Set-Cookie2".equalsIgnoreCase(key);
	}

	private boolean hasCookieName(CookieHeaderPair pair, List<HttpCookie> existingCookies) {
		// Rebuilds the name list for every pair, so the cost grows as pairs times existing
		// cookies.
		List<String> existingCookieNames = existingCookies.stream()
				.map(HttpCookie::getName)
				.collect(Collectors.toList());
		final HttpCookie cookieFromHeader = pair.getCookie();
		return existingCookieNames.contains(cookieFromHeader.getName());
	}

	private void preloadCookies(List<AuthCookie> cookies) {

		logger.debug(() -> "preloadCookies(): " + cookies);

		for (AuthCookie cookie : cookies) {
			try {
				// Calls super.put directly, so preloaded cookies are never filtered, even though
				// rewriting only keeps names that are already stored.
				super.put(new URI(cookie.getCookieDomain()), cookie.getHeaders());
			} catch (URISyntaxException e) {
				logger.warn("Unable to create URI " + e, e);
			} catch (IOException e) {
				logger.warn("Failed to store cookie " + e, e);
			}
		}

		// some debug logging
		logger.debug(() -> "Preloaded cookies, size: [" + getCookieStore().getCookies().size() + "], values: "
				+ getCookieStore().getCookies());

	}
	
	
	/**
	 * Debug logs the given http headers.
	 * @param message the label logged before the headers
	 * @param headers the headers to log
	 */
	private void logHeaders(String message, Map<String, List<String>> headers) {
		
		// The check skips building per-header strings when debug logging is off.
		if (logger.isDebugEnabled()) {
			logger.debug(() -> message + ", size: " + headers.size());
			for (String key : headers.keySet()) {
				StringBuilder buffer = new StringBuilder();
				buffer.append("Key: ");
				buffer.append(key);
				buffer.append(", Values:");
				for (String value : headers.get(key)) {
					buffer.append(", ");
					buffer.append(value);
				}
				logger.debug(() -> buffer.toString());
			}
		}
		
	}
}
