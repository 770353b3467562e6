/*
 * Collects files to be force-deleted when the JVM shuts down. A static initializer registers one
 * shutdown-hook thread that passes each collected file to SFFileUtils.forceDelete, which applies
 * that class's whitelist. Files enter through forceDeleteOnExit and can leave early through
 * deleteNow; both methods are synchronized on the class.
 */
package uk.co.mivotor.utils.io;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ExitFileDeleter {

	private static final Logger logger = LogManager.getLogger(ExitFileDeleter.class);

	private static final Thread deleteThread;
	private static final Set<File> filesToDelete = new HashSet<>();


	static {
		deleteThread = new Thread(() -> {
			logger.info("Deleting " + filesToDelete);
			filesToDelete.forEach(f -> SFFileUtils.forceDelete(f));
		}, "ExitFileDeleter");

		Runtime.getRuntime().addShutdownHook(deleteThread);
	}

	private ExitFileDeleter() {
	}


	public static synchronized void forceDeleteOnExit(File fileToDeleteOnExit) {
		filesToDelete.add(fileToDeleteOnExit);
	}

	public static synchronized void deleteNow(File file) {

		// Only files registered earlier are deleted here, and they are removed from the set first
		// so the shutdown hook does not try them again.
		if (filesToDelete.contains(file)) {
			filesToDelete.remove(file);
			SFFileUtils.forceDelete(file);
		}
	}

}
