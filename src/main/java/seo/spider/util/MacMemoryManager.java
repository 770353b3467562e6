/*
 * macOS memory manager that keeps the heap setting in the application's user defaults under the
 * key Memory, using the defaults command-line tool to write and read it. Reading joins the
 * command's output and treats the final character as the unit; any failure leaves
 * MemorySetting.DEFAULT.
 */
package seo.spider.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.utils.DigitalStorageConversions;
import uk.co.mivotor.utils.utils.PhysicalMemoryInfo;

public class MacMemoryManager extends MemoryManager
{

	private static final Logger logger = LogManager.getLogger(MacMemoryManager.class);

	@Override
	public void setMemory(MemorySetting newMem)
	{
		try
		{
			String command = "defaults write uk.co.mivotor.seo.spider Memory " + newMem.toSuffixedString();

			Process p = Runtime.getRuntime().exec(command);
			try(BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream())))
			{
				String line = null;

				while((line = reader.readLine()) != null)
				{
					logger.info(line);
				}
			}
		}
		catch(IOException e)
		{
			logger.warn("Error setting memory " + e, e);
		}
	}

	@Override
	public MemorySetting getMemory()
	{
		String command = "defaults read uk.co.mivotor.seo.spider Memory";
		String memStr = "";

		try
		{
			Process p = Runtime.getRuntime().exec(command);
			try(BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream())))
			{
				String line = null;

				while((line = reader.readLine()) != null)
				{
					// Lines are joined with no separator, so line breaks never reach the parse
					// below.
					memStr += line;
				}
			}
		}
		catch(IOException e)
		{
			logger.warn("Error reading memory " + e, e);
		}

		MemorySetting defaultMem = MemorySetting.DEFAULT;

		if(!memStr.isEmpty())
		{
			// For output 8g, value is 8 and unit is g; a non-numeric value makes parseInt throw a
			// NumberFormatException, which the IllegalArgumentException catch handles.
			String value = memStr.substring(0, memStr.length() - 1);
			String unitStr = memStr.substring(memStr.length() - 1, memStr.length());

			try
			{
				int intValue = Integer.parseInt(value);
				defaultMem = new MemorySetting(intValue, unitStr);
			}
			catch(IllegalArgumentException ex)
			{
				logger.warn("Exception parsing string '" + memStr + "': " + ex, ex);
			}
		}

		return defaultMem;
	}

	@Override
	public MemorySetting getDefaultMemory()
	{
		// The default is the physical memory rounded down to whole gigabytes, so 15.8 GB gives 15
		// GB.
		return new MemorySetting((int) Math.floor(PhysicalMemoryInfo.getPhysicalMemoryGB()), DigitalStorageConversions.Unit.GB);
	}

}
