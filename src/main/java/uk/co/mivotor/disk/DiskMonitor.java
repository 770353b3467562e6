/*
 * Every five seconds, on a named single-thread scheduler, walks a directory tree to total its file
 * sizes and reads the usable space on that directory's filesystem. It passes both values as a
 * DiskUsage to the listener on the scheduler thread. The full walk repeats on every tick, so its
 * cost grows with the number of files under the directory.
 */
package uk.co.mivotor.disk;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.threading.NamedThreadFactory;

public class DiskMonitor {
	/**
	 * Package-visible so that DirectorySizeVisitor logs through it.
	 */
	static final Logger logger = LogManager.getLogger(DiskMonitor.class);
	private final DiskUsageListener listener;
	private final File directory;
	private ScheduledExecutorService scheduler;

	public DiskMonitor(DiskUsageListener listener, String directoryPath) {
		this.listener = listener;
		this.directory = new File(directoryPath);
	}

	public void start() {
		if (scheduler == null) {
			scheduler = Executors.newScheduledThreadPool(1, new NamedThreadFactory("DiskMonitor"));
		}
		scheduler.scheduleAtFixedRate(this::measure, 0, 5, TimeUnit.SECONDS);
	}

	public void stop() {
		if (scheduler != null) {
			scheduler.shutdown();
			scheduler = null;
		}
	}

	/**
	 * Package-private; a direct call runs one synchronous measurement on the caller's thread.
	 */
	void measure() {
		DiskUsage usage = new DiskUsage(directorySize(directory), directory.getUsableSpace());
		listener.onDiskUsage(usage);
	}

	private static long directorySize(File file) {
		DirectorySizeVisitor visitor = new DirectorySizeVisitor();
		try {
			Files.walkFileTree(file.toPath(), visitor);
		} catch (IOException ex) {
			logger.warn("Exception calculating size: " + ex, ex);
		}
		// If the walk throws, the partial total gathered so far is still returned.
		return visitor.getTotalSize();
	}
}
