package uk.co.mivotor.utils.utils;

/**
 * Told how writing the zip of log files goes.
 */
public interface LogZipFileWriterCallback {
	void logZipFileWriterProgressUpdate(Progress progress);

	void logZipWriteComplete();

	void logZipWriterFailed(String reason);
}
