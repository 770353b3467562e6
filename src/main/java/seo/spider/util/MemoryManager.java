package seo.spider.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import uk.co.mivotor.utils.utils.DigitalStorageConversions;
import uk.co.mivotor.utils.utils.PhysicalMemoryInfo;
import uk.co.mivotor.utils.utils.SystemInfo;

/**
 * Platform independent access to memory settings. Bridges the differences between the platforms so GUI memory options
 * can work on all of them.
 */
public abstract class MemoryManager
{
	/**
	 * Updates the value stored for memory settings to the supplied memory setting.
	 */
	public abstract void setMemory(MemorySetting newMemSetting);

	/**
	 * Get the current memory setting from a source, read from the file for Linux.
	 */
	public abstract MemorySetting getMemory();

	/**
	 * Gets the default memory setting for the platform. This must be overridden on each platform.
	 *
	 * @see #build32BitSettings(MemorySetting)
	 */
	public abstract MemorySetting getDefaultMemory();

	/**
	 * 64-bit lists powers of two in GB; 32-bit lists 512 MB steps up to the platform default.
	 */
	public List<MemorySetting> getAvailableSettings()
	{
		List<MemorySetting> options;

		if(SystemInfo.is64BitJRE())
		{
			options = build64BitSettings();
		}
		else
		{
			options = build32BitSettings(getDefaultMemory());
		}

		return options;
	}

	private List<MemorySetting> build64BitSettings()
	{
		// Physical memory below 1 GB gives a negative log, and the range holds no GB entries.
		double logFreeMem = log2(PhysicalMemoryInfo.getPhysicalMemoryGB());
		int maxPowerOfTwo = (int) Math.floor(logFreeMem);

		List<MemorySetting> memoryAccum = new LinkedList<>();
		memoryAccum.add(MemorySetting.CUSTOM);
		memoryAccum.add(new MemorySetting(512, DigitalStorageConversions.Unit.MB));

		// Powers of two from 1 GB; 12 GB gives 1, 2, 4, 8 and then 12 below.
		List<MemorySetting> memorySettings = IntStream.rangeClosed(0, maxPowerOfTwo)
				.mapToObj(power -> new MemorySetting((int) Math.pow(2, power), DigitalStorageConversions.Unit.GB))
				.collect(Collectors.toList());

		memoryAccum.addAll(memorySettings);

		// if the log is not an integer also offer the whole physical memory
		if(logFreeMem > maxPowerOfTwo)
		{
			memoryAccum.add(new MemorySetting((int) Math.floor(PhysicalMemoryInfo.getPhysicalMemoryGB()), DigitalStorageConversions.Unit.GB));
		}

		replaceAutoValues(memoryAccum);

		return Collections.unmodifiableList(memoryAccum);
	}

	private List<MemorySetting> build32BitSettings(MemorySetting jvmMemory)
	{
		MemorySetting maxMemory = jvmMemory.convertTo(DigitalStorageConversions.Unit.MB);
		List<MemorySetting> settings = new ArrayList<>();
		settings.add(MemorySetting.CUSTOM);

		// 1500 MB gives 512 and 1024, then 1500 is added.
		for(int i = 512; i < maxMemory.getValue(); i += 512)
		{
			settings.add(new MemorySetting(i, DigitalStorageConversions.Unit.MB));
		}

		// At 512 MB or less the loop adds nothing, so the compared element is CUSTOM.
		if(settings.get(settings.size() - 1).getValue() != maxMemory.getValue())
		{
			// if maxMemory is not a multiple of 512 then add it to the end of the list
			settings.add(maxMemory);
		}

		replaceAutoValues(settings);

		return Collections.unmodifiableList(settings);
	}

	private static double log2(double n)
	{
		return Math.log(n) / Math.log(2);
	}

	private static void replaceAutoValues(List<MemorySetting> options)
	{
		options.replaceAll(m -> {
			MemorySetting replacement = m;
			// Equivalent entries become the DEFAULT instance so the UI can match it by identity.
			if(m.isEquivalentTo(MemorySetting.DEFAULT))
			{
				replacement = MemorySetting.DEFAULT;
			}
			return replacement;
		});
	}
}
