/*
 * Holds an immutable proxy choice, whether a proxy is used plus its host and port, compared field
 * by field in equals.
 */
package seo.spider.util;

import java.util.Objects;

public class ProxySettings {
	/**
	 * If {@code false} then no proxy should be used.
	 */
	private final boolean enabled;
	private final String host;
	private final int port;

	public ProxySettings(final boolean enabled, final String host, final int port) {
		this.enabled = enabled;
		// A null host becomes empty and spaces are trimmed, so " proxy " and "proxy" compare
		// equal.
		this.host = host != null ? host.trim() : "";
		this.port = port;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	@Override
	public boolean equals(final Object other) {
		boolean result = false;
		if (this == other) result = true;
		else if (other instanceof ProxySettings) {
			final ProxySettings settings = (ProxySettings) other;
			result = enabled == settings.enabled &&
				Objects.equals(host, settings.host) &&
				port == settings.port;
		}
		return result;
	}

	@Override
	public int hashCode() {
		// Throws, so instances cannot serve as keys in hash-based sets or maps.
		throw new UnsupportedOperationException();
	}

	@Override
	public String toString() {
		return "ProxySettings [mEnabled="
			+ enabled
			+ ", mHost="
			+ host
			+ ", mPort="
			+ port
			+ "]";
	}
}
