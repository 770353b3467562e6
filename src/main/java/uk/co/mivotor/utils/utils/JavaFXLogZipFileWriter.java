/*
 * Lets the user save log files as a zip from a JavaFX window. write asks for a target, starts
 * LogZipFileWriter on it and shows a determinate progress dialog. The writer reports back through
 * a LogZipFileWriterCallbackContextSwitcher built on JavaFXExecutor.INSTANCE into the three
 * callbacks here, which update or close the dialog. completionCallback runs after success or
 * failure, but not when the user cancels the file chooser.
 */
package uk.co.mivotor.utils.utils;

import java.io.File;

import javafx.stage.FileChooser;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.i18n.Keys;
import uk.co.mivotor.utils.ui.javafx.JavaFXExecutor;
import uk.co.mivotor.utils.ui.javafx.dialogs.CheckedFileChooser;
import uk.co.mivotor.utils.ui.javafx.dialogs.ErrorDialog;
import uk.co.mivotor.utils.ui.javafx.dialogs.progress.ProgressDialog;

public class JavaFXLogZipFileWriter implements LogZipFileWriterCallback {
	private static final Logger logger = LogManager.getLogger(JavaFXLogZipFileWriter.class);
	private final LogZipFileWriter logZipFileWriter;
	private final Window owner;
	private final String suggestedFileName;
	private final Callback completionCallback;
	/**
	 * One dialog is built per writer and reused by every write call.
	 */
	private ProgressDialog progressDialog;

	public JavaFXLogZipFileWriter(final Window owner, final SystemInfo systemInfo, final String suggestedFileName,
			final Callback completionCallback) {
		this.owner = owner;
		this.suggestedFileName = suggestedFileName;
		this.completionCallback = completionCallback;

		logZipFileWriter = new LogZipFileWriter(systemInfo, new LogZipFileWriterCallbackContextSwitcher(this, JavaFXExecutor.INSTANCE));
		progressDialog = new ProgressDialog(owner, Keys.writingLogFile(), ProgressDialog.DialogBehaviour.DETERMINATE);
	}

	public void write() {
		logger.info("Asking user where to save debug log files");
		final CheckedFileChooser fileChooser = new CheckedFileChooser();
		// Default filters are cleared so only *.zip is offered.
		fileChooser.getExtensionFilters().clear();
		fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("Zip File", "*.zip"));
		fileChooser.setInitialFileName(suggestedFileName);
		final File chosenFile = fileChooser.showSaveDialog(owner);
		if (chosenFile != null) {
			logZipFileWriter.write(chosenFile);
			// Opens the dialog with empty progress text; later text and values come through
			// logZipFileWriterProgressUpdate.
			progressDialog.show(new Progress(""));
		} else {
			logger.info("Not saving debug log files, user cancelled dialog");
		}
	}

	@Override
	public void logZipFileWriterProgressUpdate(final Progress progress) {
		logger.info(progress);
		progressDialog.updateProgress(progress);
	}

	@Override
	public void logZipWriteComplete() {
		progressDialog.close();
		completionCallback.call();
	}

	@Override
	public void logZipWriterFailed(final String failureText) {
		// Blocks until the user dismisses the error, then runs the completion callback.
		ErrorDialog.showAndWait(owner, Keys.writingLogFile(), failureText);
		completionCallback.call();
	}
}
