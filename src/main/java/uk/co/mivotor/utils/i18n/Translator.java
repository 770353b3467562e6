/*
 * Wraps one ResourceBundle that is loaded in the constructor for the default locale, with a UK
 * fallback, and returns plain or MessageFormat-filled strings from it. The bundle is fixed for the
 * life of the instance, so a later change of the default locale does not affect it.
 */
package uk.co.mivotor.utils.i18n;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Translator
{
	private static final Logger logger = LogManager.getLogger(Translator.class);

	private final ResourceBundle bundle;

	public Translator(String bundleName)
	{
		this.bundle = loadBundle(bundleName);
	}
	
	public ResourceBundle getResourceBundle()
	{
		return this.bundle;
	}

	public final String getString(String key)
	{
		return this.bundle.getString(key);
	}

	public final String getCompoundString(String key, Object... args)
	{
		// A new MessageFormat is built on each call with the default locale; a null argument comes
		// out as "null".
		MessageFormat formatter = new MessageFormat(this.bundle.getString(key));
		return  formatter.format(args);
	}

	private static ResourceBundle loadBundle(String bundleName)
	{
		ResourceBundle bundle;
		try
		{
			bundle  = ResourceBundle.getBundle(bundleName, Locale.getDefault());
		}
		catch (MissingResourceException e)
		{
			logger.info(new StringBuilder("Unable to find resource for ").append(Locale.getDefault()).append(", defaulting to ").append(Locale.UK).toString());
			// Reached only when the default-locale lookup found no matching bundle; an exception
			// from this retry is not caught and reaches the caller.
			bundle = ResourceBundle.getBundle(bundleName, Locale.UK);
		}

		return bundle;
	}
}
