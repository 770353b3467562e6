/*
 * Shared helpers for memory managers that keep the heap setting as an -Xmx line in a text file:
 * one writes the setting through a printf format, the other scans the file for that line and
 * parses it. Failures are logged, not thrown, and reading falls back to MemorySetting.DEFAULT.
 */
package seo.spider.util;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Utility code used by any memory manager that reads/writes settings from a file.
 */
public abstract class FileMemoryManager extends MemoryManager
{

	private static final Logger logger = LogManager.getLogger(FileMemoryManager.class);

	protected static void writeMemorySetting(File targetFile, String format, MemorySetting memory)
	{
		try(PrintWriter writer = new PrintWriter(targetFile))
		{
			writer.printf(format, memory.toSuffixedString());
		}
		catch(IOException e)
		{
			logger.warn("Failed to write memory setting to [" + targetFile + "], " + e, e);
		}
	}

	protected static MemorySetting readMemorySetting(File inputFile)
	{
		MemorySetting setting = MemorySetting.DEFAULT;

		try
		{
			String contents = FileUtils.readFileToString(inputFile, Charset.defaultCharset());

			// MULTILINE anchors let the -Xmx line sit on any line of the file; a line such as
			// -Xmx4g gives group 1 as 4 and group 2 as g.
			Pattern regex = Pattern.compile("^-Xmx([0-9]++)([aA-zZ]{1}+)$", Pattern.MULTILINE);
			Matcher m = regex.matcher(contents);

			if(m.find())
			{
				String unitStr = m.group(2);
				int value = Integer.parseInt(m.group(1));

				setting = new MemorySetting(value, unitStr);
			}
			else
			{
				logger.warn("Regex failed to find memory setting in file [" + inputFile + "]");
			}
		}
		catch(IllegalArgumentException | IOException ex)
		{
			logger.warn("Error reading memory file [" + inputFile + "]: " + ex, ex);
		}

		return setting;
	}

}
