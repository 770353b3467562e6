/*
 * Sets JVM system properties at startup: two public entry points apply one OS-specific UI
 * workaround each, and configure applies a fixed run of browser-engine, networking, SSL and debug
 * settings. configure ends by swapping in thread-local properties built from the current system
 * properties, so the steps before it write to the original shared object.
 */
package seo.spider.util;

import org.apache.commons.lang3.SystemUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.NetworkDebugConfig;
import seo.spider.config.PersistentConfig;
import seo.spider.googleanalytics.GAIntegration;

public class SystemConfigurator {
	private static final Logger LOG = LogManager.getLogger(SystemConfigurator.class);

	private SystemConfigurator() {}

	public static void applyMacOsWorkarounds() {
		setMacUiElement();
	}

	public static void applyLinuxWorkarounds() {
		disableLinuxLcdText();
	}

	public static void configure(final PersistentConfig config) {
		clearJxBrowserDumpDir();
		enableJxBrowserExternalIpc();
		disableJxBrowserSingletonFix();
		enableJxBrowserSandbox();
		preferIPv4Stack();
		GAIntegration.configureSsl();
		enableSslDebug(config);
		disableTunnelingAuthSchemes();
		installThreadLocalProperties();
	}

	private static void setMacUiElement() {
		// Setting apple.awt.UIElement keeps the app out of the macOS Dock.
		if (SystemUtils.IS_OS_MAC) System.setProperty("apple.awt.UIElement", "true");
	}

	/**
	 * Allows all HTTP auth schemes when connecting through a proxy tunnel.
	 */
	private static void disableTunnelingAuthSchemes() {
		// The empty list overrides the JDK default, which disables Basic for tunnelling.
		System.setProperty("jdk.http.auth.tunneling.disabledSchemes", "");
	}

	private static void disableLinuxLcdText() {
		if (SystemUtils.IS_OS_LINUX) System.setProperty("prism.lcdtext", "false");
	}

	private static void clearJxBrowserDumpDir() {
		System.setProperty("jxbrowser.dmp.dir", "");
	}

	private static void enableJxBrowserExternalIpc() {
		System.setProperty("jxbrowser.ipc.external", "true");
	}

	private static void disableJxBrowserSingletonFix() {
		System.setProperty("jxbrowser.jni.singleton.fix", "false");
	}

	private static void enableJxBrowserSandbox() {
		System.setProperty("jxbrowser.chromium.sandbox", "true");
	}

	private static void preferIPv4Stack() {
		System.setProperty("java.net.preferIPv4Stack", "true");
	}

	private static void enableSslDebug(final PersistentConfig config) {
		// The flag is read once here, which is why the network debug group needs a restart.
		if (new NetworkDebugConfig(config).isDebugEnabled()) {
			System.setProperty("javax.net.debug", "all");
		}
	}

	/**
	 * Replaces the system properties with thread-local ones, keeping the given prefixes global.
	 */
	private static void installThreadLocalProperties() {
		final ThreadLocalProperties threadSystemProps = new ThreadLocalProperties(System.getProperties());
		// These prefixes stay shared by all threads, so proxy values from ProxyUtils and the
		// jxbrowser settings above reach every thread.
		threadSystemProps.addGlobalPrefix("jxbrowser.");
		threadSystemProps.addGlobalPrefix("http.proxy");
		threadSystemProps.addGlobalPrefix("https.proxy");
		threadSystemProps.addGlobalPrefix("user.home");
		System.setProperties(threadSystemProps);
	}

}
