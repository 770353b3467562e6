package seo.spider.util;

import java.util.Properties;

/**
 * Thread local holding a separate {@link Properties} for each thread.
 */
class PropertiesThreadLocal extends ThreadLocal {
	/**
	 * Never read here.
	 */
	final ThreadLocalProperties properties;

	PropertiesThreadLocal(final ThreadLocalProperties properties) {
		this.properties = properties;
	}

	protected Properties createProperties() {
		return new Properties();
	}

	@Override
	protected Object initialValue() {
		// Each thread starts with its own empty Properties, not a copy of the globals.
		return createProperties();
	}
}
