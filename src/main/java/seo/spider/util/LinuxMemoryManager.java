/*
 * Linux memory manager that keeps the heap setting as an -Xmx line in memory.options in the home
 * data folder, using the shared file helpers to write and read it.
 */
package seo.spider.util;

import java.io.File;

import uk.co.mivotor.utils.utils.DigitalStorageConversions;
import uk.co.mivotor.utils.utils.PhysicalMemoryInfo;
import uk.co.mivotor.utils.utils.SystemInfo;

public class LinuxMemoryManager extends FileMemoryManager
{
	/**
	 * Caps the 32-bit default at 2048 MB or the whole-gigabyte physical memory in MB, whichever is
	 * smaller; with 1.5 GB installed, floor gives 1 GB, which is below 2048 MB.
	 */
	private static final int maxMemoryMb = Math.min(2*1024, (int) DigitalStorageConversions.convert(Math.floor(PhysicalMemoryInfo.getPhysicalMemoryGB()), DigitalStorageConversions.Unit.GB, DigitalStorageConversions.Unit.MB));

	@Override
	public void setMemory(MemorySetting newMemSetting)
	{
		File targetFile = memorySettingsFile();
		writeMemorySetting(targetFile, "-Xmx%s", newMemSetting);
	}

	@Override
	public MemorySetting getMemory()
	{
		File inputFile = memorySettingsFile();
		return readMemorySetting(inputFile);
	}

	@Override
	public MemorySetting getDefaultMemory()
	{
		MemorySetting setting;

		// 64-bit JREs default to all whole gigabytes of physical memory.
		if (SystemInfo.is64BitJRE())
		{
			setting = new MemorySetting((int) Math.floor(PhysicalMemoryInfo.getPhysicalMemoryGB()), DigitalStorageConversions.Unit.GB);
		}
		else
		{
			setting = new MemorySetting(maxMemoryMb, DigitalStorageConversions.Unit.MB);
		}

		return setting;
	}

	private File memorySettingsFile()
	{
		// The settings file sits in the data folder, where bin/mivotor-spider reads it.
		File targetFile = new File(AppDataLocations.getHomeDataFolder() + File.separator + "memory.options");
		return targetFile;
	}
}
