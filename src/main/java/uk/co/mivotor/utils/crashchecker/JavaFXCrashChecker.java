/*
 * JavaFX implementation of AbstractCrashChecker's two display hooks. A known crash shows a
 * WarningDialog with the title and message from CrashDialogData. Any other crash shows a
 * SendLogsDialog that also gets the data's callback, the SystemInfo and the log directory given to
 * the constructor. Both dialogs are passed to JavaFXExecutor.INSTANCE.executeNow and use the stage
 * as their owner.
 */
package uk.co.mivotor.utils.crashchecker;

import javafx.stage.Stage;

import uk.co.mivotor.utils.ui.javafx.JavaFXExecutor;
import uk.co.mivotor.utils.ui.javafx.SendLogsDialog;
import uk.co.mivotor.utils.ui.javafx.dialogs.WarningDialog;
import uk.co.mivotor.utils.utils.AbstractCrashChecker;
import uk.co.mivotor.utils.utils.CrashDialogData;
import uk.co.mivotor.utils.utils.SystemInfo;

public class JavaFXCrashChecker extends AbstractCrashChecker {

    private final Stage stage;
    private final String logDirectory;

    public JavaFXCrashChecker(Stage stage, String logDirectory) {
        this.stage = stage;
        this.logDirectory = logDirectory;
    }

    @Override
    protected void displayKnownCrashDialog(CrashDialogData crashDialogData) {
        JavaFXExecutor.INSTANCE.executeNow(() -> WarningDialog.showAndWait(stage, crashDialogData.getDialogTitle(),
            crashDialogData.getUserMessage()));
    }

    @Override
    protected void displayCrashDialog(SystemInfo systemInfo, CrashDialogData crashDialogData) {
        JavaFXExecutor.INSTANCE.executeNow(() -> SendLogsDialog.showAndWait(stage, crashDialogData.getDialogTitle(),
            crashDialogData.getUserMessage(), crashDialogData.getCallback(), systemInfo, logDirectory));
    }
}
