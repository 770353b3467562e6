package seo.spider.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * {@link Properties} wrapper that allows each thread to set its own local copy of properties. Each thread gets its
 * own instance of {@link Properties} which it can use without affecting other threads.
 *
 * Keys starting with one of the registered global prefixes are stored in the shared global properties instead.
 */
public class ThreadLocalProperties extends Properties
{
	private final static Logger logger = LogManager.getLogger(ThreadLocalProperties.class);
	private static final long serialVersionUID = 1L;

	/**
	 * All prefixes whose keys are stored in the global properties. Not thread local ever.
	 */
	private final transient List<String> nonLocalPrefixes = new ArrayList<>();

	/**
	 * Each thread gets its own Properties from this ThreadLocal; the wrapper is passed in when it
	 * is created.
	 */
	private final transient ThreadLocal<Properties> localProperties = new PropertiesThreadLocal(this);

	/**
	 * Construct an instance of this class with the supplied properties as the global properties.
	 */
	public ThreadLocalProperties(Properties globalProperties)
	{
		// The given properties become the defaults, which act as the shared global layer.
		super(globalProperties);
	}

	public void addGlobalPrefix(String prefix)
	{
		logger.debug("Adding global property prefix:" + prefix);
		// The list is not synchronized, so prefixes should be added before several threads start
		// reading keys.
		this.nonLocalPrefixes.add(prefix);
	}

	@Override
	public String getProperty(String key)
	{
		// try local properties first
		String value = localProperties.get().getProperty(key);

		// if no value was found then try global properties
		if (value == null)
		{
			// A thread-local value hides a global one with the same key.
			value = super.getProperty(key);
			logger.debug("Got global property value:" + value + ", for key:" + key);
		}
		else
		{
			logger.debug("Got local property value:" + value + ", for key:" + key);
		}

		return value;
	}

	@Override
	public Object setProperty(String key, String value)
	{
		Object oldProperty = null;
		if (isGlobalKey(key))
		{
			logger.debug("Set global property value:" + value + " for key:" + key);
			// A global set returns null instead of the earlier value, unlike a local set.
			super.setProperty(key, value);
		}
		else
		{
			logger.debug("Set local property value:" + value + " for key:" + key);
			oldProperty = localProperties.get().setProperty(key, value);
		}
		return oldProperty;
	}

	private boolean isGlobalKey(String key)
	{
		// Any matching prefix counts; an empty prefix would make every key global.
		return nonLocalPrefixes.stream().anyMatch(e -> key.startsWith(e));
	}

	@Override
	public String toString()
	{
		String nl = System.getProperty("line.separator");

		return "ThreadLocalProperties [" //
				+ "mNonLocalPrefixes=" + nonLocalPrefixes + nl //
				+ "mGlobalProperties=" + formatProperties(this.defaults) + nl //
				+ ", mLocalProperties=" + formatProperties(this.localProperties.get()) //
				+ "]";
	}

	private String formatProperties(Properties properties)
	{
		StringBuilder b = new StringBuilder();
		String nl = System.getProperty("line.separator");

		properties.forEach((key, value) -> {
			b.append(nl);
			b.append(key);
			b.append("=");
			b.append(value);
		});

		return b.toString();
	}
}
