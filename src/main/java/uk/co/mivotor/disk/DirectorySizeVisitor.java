/*
 * File-tree visitor that adds up the sizes of the files it visits. Failures on single files or
 * directories are logged at debug level through DiskMonitor's logger and the walk goes on, so
 * entries that can't be read add nothing to the total.
 */
package uk.co.mivotor.disk;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

class DirectorySizeVisitor extends SimpleFileVisitor<Path> {
	/**
	 * Accumulates over the whole walk with no reset, so each measurement needs a new visitor.
	 */
	private long totalSize = 0;

	@Override
	public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
		totalSize += attrs.size();
		return FileVisitResult.CONTINUE;
	}

	@Override
	public FileVisitResult visitFileFailed(Path file, IOException exception) {
		// Files that can't be visited are skipped
		DiskMonitor.logger.debug(() -> "Couldn't visit " + file.toAbsolutePath() + " to determine size. It has been skipped. " +
				"Reason: " + exception, exception);
		return FileVisitResult.CONTINUE;
	}

	/**
	 * A non-null exception means listing this directory stopped early; sizes already counted for
	 * it stay in the total.
	 */
	@Override
	public FileVisitResult postVisitDirectory(Path dir, IOException exception) {
		if (exception != null) {
			DiskMonitor.logger.debug(() -> "Exception traversing directory " + dir.toAbsolutePath() + ", " + exception, exception);
		}
		return FileVisitResult.CONTINUE;
	}

	public long getTotalSize() {
		return totalSize;
	}
}
