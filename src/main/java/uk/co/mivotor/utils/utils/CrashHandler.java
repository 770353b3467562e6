/*
 * Records an uncaught exception as a crash and reports it on the next start. uncaughtException
 * serialises handling behind a one-permit semaphore. It logs system and thread details, writes a
 * "crashed.txt" indication file in the log directory, then exits with status 1; ignored signatures
 * or a file already written end handling early. On the next start, the constructor's
 * IndicationFile reads and deletes that file, and getCrashDialogData turns its contents, or a
 * found hs_err_pid log, into dialog data.
 */
package uk.co.mivotor.utils.utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Semaphore;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.i18n.Keys;
import uk.co.mivotor.utils.io.SFFileUtils;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final Logger logger = LogManager.getLogger(CrashHandler.class.getName());
	private final SystemInfo systemInfo;
	private final IndicationFile indicationFile;
	/**
	 * The first file in the log directory named hs_err_pid, then digits, then ".log" (for example
	 * hs_err_pid4812.log), or null when there is none.
	 */
	private final File existingCrashLog;
	/**
	 * This is the caller's own list, and addKnownError appends to it, so it must support add.
	 */
	private final List<KnownError> knownErrors;
	private final String logDirectory;
	private final String supportEmail;
	/**
	 * With one permit, only one non-OOM exception is handled at a time. Other threads block until
	 * an early return releases the permit; a handler that reaches System.exit never releases it.
	 */
	private final Semaphore uncaughtSemaphore = new Semaphore(1);

	public CrashHandler(
			final SystemInfo inSystemInfo,
			final String inLogDirectory,
			final List<KnownError> inKnownErrors,
			final String supportEmail) {
		systemInfo = inSystemInfo;
		logDirectory = inLogDirectory;
		indicationFile = new IndicationFile(inLogDirectory + System.getProperty("file.separator") + "crashed.txt");
		knownErrors = inKnownErrors;
		this.supportEmail = supportEmail;
		final File logDirAsFile = new File(inLogDirectory);
		final List<File> files = SFFileUtils.listFiles(logDirAsFile, fileEx -> fileEx.getName().matches("hs_err_pid[0-9]+\\.log"));
		if(!files.isEmpty()) {
			existingCrashLog = files.get(0);
		} else {
			existingCrashLog = null;
		}
	}

	@Override
	public void uncaughtException(final Thread t, final Throwable e) {
		// If it's an out of memory error we let this through even if there's already
		// a crash in progress
		if(e instanceof OutOfMemoryError) {
			uncaughtExceptionImpl(t, e);
		} else {
			try {
				uncaughtSemaphore.acquire();
				uncaughtExceptionImpl(t, e);
			} catch (final InterruptedException ex) {
				logger.debug("Receieved interrupt whilst waiting on uncaught exception semaphore" + ex, ex);
			}
		}
	}

	public void uncaughtExceptionImpl(final Thread t, final Throwable e) {
		final String systemInformation = "Application Failed\n\t" + "Version: "
				+ systemInfo.getApplicationNameAndVersion() + "\n\t" + "Build: " + systemInfo.getApplicationBuild()
				+ "\n\t" + "Platform: " + systemInfo.getPlatformInfo() + "\n\t" + "Java: " + systemInfo.getJavaInfo();
		final String threadInfo = "Thread: " + t;
		logger.fatal(systemInformation);
		logger.fatal(threadInfo, e);

		// Each signature is tested as a substring of the throwable's toString and of every stack
		// frame, so a match anywhere skips the crash record.
		final List<String> ignoredCrashSigs = Arrays.asList("Win32ShellFolder2.pidlsEqual", "java.lang.IncompatibleClassChangeError");
		final List<String> throwableInfo = describeThrowable(e);
		if(ignoredCrashSigs.stream().anyMatch(sig -> throwableInfo.stream().anyMatch(error -> error.contains(sig)))) {
			uncaughtSemaphore.release();
			return;
		}

		// A file already written in this run means an earlier crash was recorded, so that first
		// record is kept.
		if(indicationFile.existsNow()) {
			uncaughtSemaphore.release();
			return;
		}

		final String info = threadInfo + ExceptionUtils.getStackTrace(e);
		// For a known error, only its signature is stored, and getCrashDialogData later matches it
		// back. Otherwise the system summary, thread and full stack trace are stored.
		if(!findErrorSignature(e).isEmpty()) {
			indicationFile.create(findErrorSignature(e));
		} else {
			final StringBuilder sb = new StringBuilder();
			sb.append(systemInformation);
			sb.append(System.lineSeparator());
			sb.append(info);

			indicationFile.create(sb.toString());
		}

		System.exit(1);
	}

	public String getCrashLog() {
		return indicationFile.getContents();
	}

	public CrashDialogData getCrashDialogData() {
		final KnownError knownError;
		final CrashDialogData crashDialogData;
		// Checked in this order: a known signature inside the startup contents, then any startup
		// indication file, then the log found at construction. Null means there is nothing to
		// report.
		if ((knownError = findKnownError(indicationFile.getContents())) != null) {
			crashDialogData = knownError.getCrashDialogData();
		} else if (indicationFile.wasPresentAtStartup()) {
			crashDialogData = new CrashDialogData(Keys.crashWarningTitle(), Keys.crashWarningMessage(systemInfo.getApplicationName(), systemInfo.getSupportEmail(), supportEmail), () -> {
			}, CrashDialogData.CrashType.UNKOWN_CRASH);
		} else if (existingCrashLog != null) {
			crashDialogData = new CrashDialogData(Keys.crashWarningTitle(), Keys.crashWarningMessage(systemInfo.getApplicationName(), systemInfo.getSupportEmail(), supportEmail), () -> {
				// Rotates backups: the old .5 is deleted, .4 through .1 shift up to .5 through .2,
				// and the found log becomes hs_err.log.1, so at most five are kept. An IOException
				// is logged and ends the rotation.
				if (existingCrashLog != null && existingCrashLog.exists()) {
					try {
						final File logFOut = new File(logDirectory + System.getProperty("file.separator") + "hs_err.log.5");
						if (logFOut.exists()) {
							SFFileUtils.delete(logFOut);
						}
						for (int index = 4; index > 0; index--) {
							final File logBakIn = new File(logDirectory + System.getProperty("file.separator") + "hs_err.log." + index);
							final File logBakOut = new File(logDirectory + System.getProperty("file.separator") + "hs_err.log." + (index + 1));
							if (logBakIn.exists()) {
								SFFileUtils.moveFile(logBakIn, logBakOut);
							}
						}
						final File logBakOut = new File(logDirectory + System.getProperty("file.separator") + "hs_err.log.1");
						SFFileUtils.moveFile(existingCrashLog, logBakOut);
					} catch (final IOException e) {
						logger.warn("Exception moving a log file: " + e, e);
					}
				}
			}, CrashDialogData.CrashType.UNKOWN_CRASH);
		} else {
			crashDialogData = null;
		}

		return crashDialogData;
	}

	public void addKnownError(final String errorSig, final CrashDialogData.ErrorCallback callback) {
		knownErrors.add(new KnownError(errorSig, new CrashDialogData(Keys.crashWarningTitle(), Keys.crashWarningMessage(systemInfo.getApplicationName(), systemInfo.getSupportEmail(), supportEmail), callback, CrashDialogData.CrashType.UNKOWN_CRASH)));
	}

	private KnownError findKnownError(final String errorInfo) {
		KnownError result = null;
		for (final KnownError knownError : knownErrors) {
			// Returns the first known error, in list order, whose signature occurs anywhere in
			// errorInfo.
			if (errorInfo.contains(knownError.getErrorSig())) {
				result = knownError;
				break;
			}
		}
		return result;
	}

	private String findErrorSignature(final Throwable throwable) {
		// Goes through the description line by line and returns the signature matched by the first
		// line; "" when no line matches.
		return describeThrowable(throwable).stream().map(this::findKnownError).filter(Objects::nonNull).findFirst().map(KnownError::getErrorSig).orElse("");
	}

	private static List<String> describeThrowable(Throwable e) {
		final List<String> result = new ArrayList<>();
		result.add(e.toString());
		Arrays.asList(e.getStackTrace()).forEach(line -> result.add(line.toString()));
		return result;
	}
}
