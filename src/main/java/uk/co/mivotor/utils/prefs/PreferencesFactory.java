/*
 * Creates Preferences objects backed by properties files in a "prefs" subdirectory of a
 * caller-given folder. setFilePath must be called first: it stores the directory in static state
 * and tries to create it, logging rather than throwing on failure. getPreferences then builds and
 * initialises a NO_SAVE properties store for the given filename and wraps it, with the filename
 * also used as the node's simple name.
 */
package uk.co.mivotor.utils.prefs;

import java.io.File;
import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.io.SFFileUtils;
import uk.co.mivotor.utils.utils.AbstractProperties;

public class PreferencesFactory
{
	private static final Logger log = LogManager.getLogger(PreferencesFactory.class);
	
	private static String dirName = "prefs";
	
	private static String filePath;
	
	private PreferencesFactory()
	{}

	public static void setFilePath(String outerFilePath)
	{
		// For example "/data" becomes "/data/prefs" where the separator is "/".
		PreferencesFactory.filePath = outerFilePath + File.separator + dirName;
		try
		{
			SFFileUtils.createDirectories(PreferencesFactory.filePath);
		} catch (IOException ex)
		{
			log.error("PreferencesFactory failed to create dir " + filePath, ex);
		}
	}

	public static Preferences getPreferences(Class<?> clazz, String filename)
	{
		// The assert only runs when assertions are enabled; otherwise a null path is passed on
		// unchecked.
		assert filePath != null : "need to call setFilePath first";
		
		NoSaveProperties props = new NoSaveProperties(filePath, filename);
		props.init();
		Preferences prefs = new Preferences(props, clazz, filename);
		
		return prefs;
	}
	
	private static final class NoSaveProperties extends AbstractProperties
	{
		public NoSaveProperties(String filePath, String filenamePrefix)
		{
			super(filePath, filenamePrefix, PropertySetBehaviour.NO_SAVE);
		}
		
		@Override
		public final void init()
		{
			super.init();
		}
		
		@Override
		protected final void initialiseDefaults()
		{
			
		}
		
	}
}
