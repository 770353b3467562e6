/*
 * Gathers log files and writes them into one zip archive on a background thread, reporting
 * progress, completion or failure to a callback. write queues its task on a single-thread
 * executor, so overlapping requests run one after another. The task refreshes system info, then
 * collects the main and crash logs with their numbered rotations, plus .log and .csv files from
 * the data directory, and streams each file in turn into the archive.
 */
package uk.co.mivotor.utils.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.util.Supplier;

import uk.co.mivotor.utils.i18n.Keys;
import uk.co.mivotor.utils.io.SFFileUtils;
import uk.co.mivotor.utils.logging.LoggerFactory;
import uk.co.mivotor.utils.threading.NamedThreadFactory;

public class LogZipFileWriter {

	private static final Logger logger = LogManager.getLogger(LogZipFileWriter.class);
	private final ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("LogFileWriter"));
	private final SystemInfo systemInfo;
	private final LogZipFileWriterCallback callback;


	public LogZipFileWriter(SystemInfo systemInfo, LogZipFileWriterCallback callback) {
		this.systemInfo = systemInfo;
		this.callback = callback;
	}


	public void write(final File file) {
		executor.submit(() -> {
			systemInfo.dump();
			List<File> filesList = listLogFiles(systemInfo.getLogFile());
			// The count logged here covers only the main log and its rotations.
			logger.info("Saving " + filesList.size() + " log files to " + file);
			filesList.addAll(listLogFiles(systemInfo.getCrashLogFile()));
			filesList.addAll(SFFileUtils.listFiles(new File(LoggerFactory.getDataDirectory())).stream()
					.filter(File::isFile)
					.filter(f -> f.getName().contains(".log") || f.getName().contains(".csv"))
					.filter(f -> !f.getName().contains(".lck"))
					.collect(Collectors.toList()));

			// Progress is i divided by the list size as each file starts, so with 4 files the
			// updates are 0.25, 0.5, 0.75 and 1.0.
			int i = 0;
			try (FileOutputStream fos = new FileOutputStream(file); ZipOutputStream zipOut = new ZipOutputStream(fos)) {
				for (File singleFile : filesList) {
					i++;
					logger.debug((Supplier<Object>) () -> "Adding " + singleFile.getName() + " to zip file.");
					this.callback.logZipFileWriterProgressUpdate(
							new Progress((float)i / (float)filesList.size(), Keys.dialogLogZipFileWriterWritingOut(singleFile.getName())));
					addFileToZip(zipOut, singleFile);
				}
				this.callback.logZipWriteComplete();
			} catch (IOException e) {
				// An IOException from any file ends the whole archive, and the callback gets the
				// failure instead of completion.
				logger.warn("Failed to save log file" + e, e);
				this.callback.logZipWriterFailed(e.toString());
			}
		});
	}


	/**
	 * Takes base, base.1, base.2 and onward until the first missing number, so app.log, app.log.1
	 * and app.log.3 yield only the first two.
	 */
	private static List<File> listLogFiles(String file) {
		List<File> logFiles = new ArrayList<>();
		int i = 0;
		File f = new File(file);
		while (f.isFile()) {
			logFiles.add(f);
			f = new File(file + "." + ++i);
		}
		return logFiles;
	}


	private static void addFileToZip(ZipOutputStream zipOut, File file) throws IOException {
		final int bufferSize = 1024;
		byte[] buffer = new byte[bufferSize];
		try (FileInputStream fis = new FileInputStream(file)) {
			zipOut.putNextEntry(new ZipEntry(file.getName()));
			int len;
			while ((len = fis.read(buffer, 0, bufferSize)) > 0) {
				zipOut.write(buffer, 0, len);
			}
			zipOut.closeEntry();
		}
	}

}
