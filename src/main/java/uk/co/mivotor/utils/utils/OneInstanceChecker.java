/*
 * Decides at construction whether this process is the only one using a workspace, by holding a
 * lock on running.lck in that directory. A second lock, on safety.lck, is held only while the
 * running lock is being taken and is then released. The running lock stays held until a shutdown
 * hook releases it. With the gui_tests system property set to true, the check is skipped and the
 * instance counts as the only one.
 */
package uk.co.mivotor.utils.utils;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.io.SFFileUtils;

public class OneInstanceChecker {

	private static final Logger logger = LogManager.getLogger(OneInstanceChecker.class);

	private final String workspacePath;
	private final boolean waitIfBusy;
	private boolean onlyInstance;
	private IpcLock runningLock = null;


	public OneInstanceChecker(String workspacePath, boolean waitIfBusy) {
		this.workspacePath = Objects.requireNonNull(workspacePath, "workspacePath must not be null");
		this.waitIfBusy = waitIfBusy;
		this.onlyInstance = checkOnlyInstance();
	}


	public boolean isOnlyInstance() {
		return onlyInstance;
	}


	private boolean checkOnlyInstance() {
		if (Boolean.getBoolean("gui_tests")) {
			return true;
		}

		File safetyFile = new File(workspacePath + java.io.File.separator + "safety.lck");
		File runningFile = new File(workspacePath + java.io.File.separator + "running.lck");

		try {
			if (!safetyFile.exists()) {
				SFFileUtils.createDirectories(workspacePath);
				SFFileUtils.createNewFile(safetyFile);
			}
			if (!runningFile.exists()) {
				SFFileUtils.createNewFile(runningFile);
			}
			IpcLock safetyLock = new IpcLock(safetyFile);
			runningLock = new IpcLock(runningFile);

			// If either tryAquire fails, onlyInstance stays false. With waitIfBusy, a background
			// thread blocks until both locks are taken and then registers the same release hook,
			// while isOnlyInstance keeps returning false.
			if (safetyLock.tryAquire() && runningLock.tryAquire()) {
				// double locked;
				Runtime.getRuntime().addShutdownHook(createShutdownHook());
				// we are the only instance
				onlyInstance = true;
				safetyLock.release();
			} else if (waitIfBusy) {
				new Thread(() -> {
					safetyLock.aquire();
					runningLock.aquire();
					Runtime.getRuntime().addShutdownHook(createShutdownHook());
    				safetyLock.release();
				}, "OneInstanceChecker").start();
			}
		} catch (IOException e) {
			logger.error("isOnlyOneInstance error, file didn't exist and unable to create " + e, e);
		}
		return onlyInstance;
	}


	private Thread createShutdownHook() {
		return new Thread(this::releaseRunningLock, "OneInstanceChecker");
	}


	private void releaseRunningLock() {
		if (runningLock != null) {
			runningLock.release();
		}
	}
}
