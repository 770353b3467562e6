package seo.spider.util;

import com.teamdev.jxbrowser.chromium.LoggerProvider;

import java.io.File;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.SimpleFormatter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.spider.pagerenderer.RenderingSupport;

import uk.co.mivotor.utils.logging.LoggerFactory;

public class BrowserLogRedirector
{

	private static final Logger logger = LogManager.getLogger(BrowserLogRedirector.class);

	private BrowserLogRedirector()
	{
		// Prevent instantiation
	}

	/**
	 * Redirect the JxBrowser logs to file and then sets the log levels to not verbose.
	 */
	public static void enableRedirect()
	{
		// Without rendering support the JxBrowser classes are not used at all.
		if(RenderingSupport.isAvailable())
		{
			redirectBrowserLogs();
			// Logging drops to warnings once logs go to file.
			setLogLevel(false);
		}
	}

	/**
	 * Sets the log level for the JxBrowser loggers.
	 *
	 * @param debug
	 *            true to log everything, false to log warnings and above only
	 */
	public static void setLogLevel(boolean debug)
	{
		if(RenderingSupport.isAvailable())
		{
			if(debug)
			{
				LoggerProvider.setLevel(Level.ALL);
			}
			else
			{
				LoggerProvider.setLevel(Level.WARNING);
			}
		}
	}

	private static void redirectBrowserLogs()
	{
		try
		{
			// A failure on one logger skips the ones after it; loggers already redirected stay
			// redirected.
			redirectLogger(LoggerProvider.getBrowserLogger(), logFilePath("jxbrowser-browser.log"));
			redirectLogger(LoggerProvider.getIPCLogger(), logFilePath("jxbrowser-ipc.log"));
			redirectLogger(LoggerProvider.getChromiumProcessLogger(), logFilePath("jxbrowser-chromium.log"));
		}
		catch(IOException e)
		{
			logger.error("Failed to redirect JxBrowser logger " + e, e);
		}
	}

	private static void redirectLogger(java.util.logging.Logger browserLogger, String logPath) throws IOException
	{
		// Each file rotates over 4 files of up to 10,000,000 bytes, so each logger uses at most
		// about 40 MB; true appends across runs.
		FileHandler fileHandler = new FileHandler(logPath, 10000000, 4, true);
		fileHandler.setFormatter(new SimpleFormatter());

		// Remove default handlers
		for(Handler handler : browserLogger.getHandlers())
		{
			// Taking out the default handlers keeps browser output only in the file.
			browserLogger.removeHandler(handler);
		}

		// Add file handler to logger
		browserLogger.addHandler(fileHandler);
	}

	private static String logFilePath(String fileName)
	{
		return LoggerFactory.getDataDirectory() + File.separator + fileName;
	}
}
