/*
 * Moves proxy settings to and from JVM system properties, always setting or clearing the HTTP and
 * HTTPS host and port as a group.
 */
package seo.spider.util;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ProxyUtils {
	private static final Logger LOG = LogManager.getLogger(ProxyUtils.class);

	private ProxyUtils() {}

	public static void applyProxy(final ProxySettings proxySettings) {
		LOG.info("Setting proxy: " + proxySettings);
		if (proxySettings.isEnabled()) {
			System.setProperty("http.proxyHost", proxySettings.getHost());
			System.setProperty("https.proxyHost", proxySettings.getHost());
			System.setProperty("http.proxyPort", Integer.toString(proxySettings.getPort()));
			System.setProperty("https.proxyPort", Integer.toString(proxySettings.getPort()));
		} else {
			// Clearing makes currentProxy report a disabled proxy afterwards.
			System.clearProperty("http.proxyHost");
			System.clearProperty("https.proxyHost");
			System.clearProperty("http.proxyPort");
			System.clearProperty("https.proxyPort");
		}
	}

	public static ProxySettings currentProxy() {
		// Only the HTTP pair is read: a set host means enabled, a missing port falls back to 3128,
		// and a non-numeric port throws NumberFormatException.
		final boolean enabled = System.getProperty("http.proxyHost") != null;
		final String host = System.getProperty("http.proxyHost");
		final String port = System.getProperty("http.proxyPort", Integer.toString(3128));

		return new ProxySettings(enabled, host, Integer.parseInt(port));
	}
}
