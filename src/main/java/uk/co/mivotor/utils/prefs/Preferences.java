/*
 * Wraps an AbstractProperties store so that every key read or written is prefixed with a node path
 * built from a class's package and a caller-supplied simple name. Each typed get or put builds the
 * full key with prefixedKey and forwards to the matching property accessor. clear and save are
 * passed straight to the store with no key prefix.
 */
package uk.co.mivotor.utils.prefs;

import uk.co.mivotor.utils.utils.AbstractProperties;

/**
 * Delegates to {@link AbstractProperties}
 */
public class Preferences
{
	private final AbstractProperties mProperties;
	/**
	 * Built once in the constructor, e.g. class com.example.Foo with simple name "Bar" gives
	 * "com.example.Bar", and a default-package class gives "/<unnamed>.Bar".
	 */
	private final String nodePath;

	/**
	 * Creates a preference node named {@code <package of clazz>.<simpleClassName>}
	 * under the specified properties instance. Classes in the default package use
	 * "{@code /<unnamed>}" in place of the package name.
	 *
	 * @throws IllegalArgumentException if {@code clazz} is an array type.
	 */
	public Preferences(AbstractProperties properties, Class<?> clazz, String simpleClassName)
	{
		mProperties = properties;
		if (clazz.isArray())
		{
			throw new IllegalArgumentException("Arrays have no associated preferences node.");
		}

		StringBuilder pathBuilder = new StringBuilder();
		final String className = clazz.getName();
		// lastIndexOf returns -1 when the name has no dot, which is how a default-package class is
		// detected.
		final int index = className.lastIndexOf('.');
		pathBuilder.append(index < 0 ? "/<unnamed>" : className.substring(0, index));
		pathBuilder.append('.');
		pathBuilder.append(simpleClassName);
		nodePath = pathBuilder.toString();
	}

	public String get(String keySuffix, String defaultValue)
	{
		return mProperties.getStringProperty(prefixedKey(keySuffix), defaultValue);
	}

	public void put(String key, String value)
	{
		mProperties.setStringProperty(prefixedKey(key), value);
	}

	public void putBoolean(String key, Boolean value)
	{
		mProperties.setBooleanProperty(prefixedKey(key), value);
	}

	public boolean getBoolean(String key, boolean defaultValue)
	{
		return mProperties.getBooleanProperty(prefixedKey(key), defaultValue);
	}

	public double getDouble(String key, double defaultValue)
	{
		return mProperties.getDoubleProperty(prefixedKey(key), defaultValue);
	}

	/**
	 * Despite its name, the second argument is the value stored, not a fallback.
	 */
	public void putDouble(String key, double defaultValue)
	{
		mProperties.setDoubleProperty(prefixedKey(key), defaultValue);
	}

	public int getInt(String key, int defaultValue)
	{
		return mProperties.getIntProperty(prefixedKey(key), defaultValue);
	}

	public void putInt(String key, int defaultValue)
	{
		mProperties.setIntProperty(prefixedKey(key), defaultValue);
	}

	public void clear()
	{
		mProperties.clear();
	}

	public void save()
	{
		mProperties.saveToFile();
	}

	private String prefixedKey(String keySuffix)
	{
		// Joins the node path and suffix with a dot, e.g. "com.example.Bar" and "colWidth0" give
		// "com.example.Bar.colWidth0".
		return new StringBuilder().append(nodePath).append('.').append(keySuffix).toString();
	}
}
