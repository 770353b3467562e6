/*
 * Picks the memory manager for the running operating system, checking Mac, then Linux, then
 * Windows; Windows gets Launch4jMemoryConfig.
 */
package seo.spider.util;

import org.apache.commons.lang3.SystemUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Creates a {@link MemoryManager} based on the current platform.
 */
public class MemoryManagerFactory
{

	private static final Logger logger = LogManager.getLogger(MemoryManagerFactory.class);

	private MemoryManagerFactory()
	{
		// Prevent construction
	}

	public static MemoryManager create()
	{
		MemoryManager memoryManager = null;

		if(SystemUtils.IS_OS_MAC)
		{
			logger.info("Creating MacMemoryManager");
			memoryManager = new MacMemoryManager();
		}
		else if(SystemUtils.IS_OS_LINUX)
		{
			logger.info("Creating LinuxMemoryManager");
			memoryManager = new LinuxMemoryManager();
		}
		else if(SystemUtils.IS_OS_WINDOWS)
		{
			logger.info("Creating WindowsMemoryManager");
			memoryManager = new Launch4jMemoryConfig();
		}
		else
		{
			// On any other platform this returns null; with assertions enabled, it fails here
			// instead.
			assert false : "Unsupported platform for memory management";
		}

		return memoryManager;
	}

}
