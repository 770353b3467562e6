/*
 * Keeps the launcher heap setting in ini files beside the bundled runtime, which the EXE launchers
 * read at start. setMemory fills one template and writes it to both the GUI and CLI ini files
 * through the inherited writeMemorySetting, while getMemory reads only the GUI file, so the two
 * agree only while written together. Each lookup creates its file first if missing.
 */
package seo.spider.util;

import java.io.File;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.utils.DigitalStorageConversions;
import uk.co.mivotor.utils.utils.DigitalStorageConversions.Unit;
import uk.co.mivotor.utils.utils.PhysicalMemoryInfo;
import uk.co.mivotor.utils.utils.SystemInfo;

/**
 * Manages saving of the memory to the l4j.ini file used when starting the EXE version.
 */
public class Launch4jMemoryConfig extends FileMemoryManager {
	private static final Logger LOG = LogManager.getLogger(Launch4jMemoryConfig.class);

	private static final String NEWLINE = System.lineSeparator();
	/**
	 * Computed once at class load: 1300 MB, or physical memory if smaller; with 8 GB installed the
	 * result is 1300.
	 */
	private static final int MAX_HEAP_MB = Math.min(1300, (int) DigitalStorageConversions.convert(PhysicalMemoryInfo.getPhysicalMemoryGB(), Unit.GB, Unit.MB));

	/**
	 * The template is a format string: %s marks the heap value and each %% stands for one literal
	 * percent sign.
	 */
	@Override
	public void setMemory(MemorySetting memory) {
		//	The last line sets where the JVM writes its crash error file.
		String content = "# Memory values: You can use either the g suffix for gigabytes, or"
				+ " M for megabtyes." 		+ NEWLINE
				+ "#" 						+ NEWLINE
				+ "# Examples:"				+ NEWLINE
				+ "#"							+ NEWLINE
				+ "# 1GB: -Xmx1024M"		+ NEWLINE
				+ "# 2GB: -Xmx2048M"		+ NEWLINE
				+ "# 4GB: -Xmx4g"			+ NEWLINE
				+ "# 8GB: -Xmx8g"			+ NEWLINE
				+ "# 16GB: -Xmx16g" 		+ NEWLINE 
				+ "#"						+ NEWLINE
				+ "# Change the value on the following line to allocate more memory to the spider." + NEWLINE
				+ "-Xmx%s" 											+ NEWLINE
				+ NEWLINE
				+ "# NOTE: If Windows will not allow you to edit the file directly" + NEWLINE
				+ "# try copying the file to your desktop, editing and then pasting" + NEWLINE
				+ "# back into the folder and replacing the original file." + NEWLINE
				+ NEWLINE + "# Don't modify this" + NEWLINE
				+ "-XX:ErrorFile=\"%%USERPROFILE%%\\.ExampleSiteCrawler\\hs_err_pid%%%%p.log\"";

		writeMemorySetting(getIniFile("ExampleSiteCrawler.l4j.ini"), content, memory);
		writeMemorySetting(getIniFile("ExampleSiteCrawlerCli.l4j.ini"), content, memory);
	}

	/**
	 * @return the current memory setting.
	 */
	@Override
	public MemorySetting getMemory() {
		return readMemorySetting(getIniFile("ExampleSiteCrawler.l4j.ini"));
	}

	@Override
	public MemorySetting getDefaultMemory() {
		MemorySetting result;
		if (SystemInfo.is64BitJRE()) {
			// On a 64-bit JRE the default is all physical memory rounded down, e.g. 15.6 GB gives
			// 15 GB.
			final int gb = (int) Math.floor(PhysicalMemoryInfo.getPhysicalMemoryGB());
			result = new MemorySetting(gb, Unit.GB);
		} else {
			result = new MemorySetting(MAX_HEAP_MB, Unit.MB);
		}

		return result;
	}

	private File getIniFile(final String fileName) {
		// Parent of java.home, the folder that holds the bundled runtime.
		final File file = new File(System.getProperty("java.home")).getParentFile();
		final File iniFile = new File(file.getAbsolutePath() + File.separator + fileName);
		try {
			// Does nothing if the file exists; a failure is only logged and the File is still
			// returned.
			iniFile.createNewFile();
		} catch (final Exception e) {
			LOG.warn("Error creating l4j.ini file: " + e, e);
		}
		return iniFile;
	}
}
