/*
 * Reads crash state from a bootstrap response and, when crash dialog data is present, logs the
 * crash log and passes the data to one of two display methods that a subclass supplies. A known
 * crash gets the known-crash dialog and then its callback is run. Any other crash type gets the
 * general dialog together with the system info, and its callback is not run.
 */
package uk.co.mivotor.utils.utils;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.boostrap.BootStrapResponse;

public abstract class AbstractCrashChecker {
    private static final Logger logger = LogManager.getLogger(AbstractCrashChecker.class);

    public void checkForCrashes(BootStrapResponse bootStrapResponse) {
        CrashHandler crashHandler = bootStrapResponse.getCrashHandler();
        CrashDialogData crashDialogData;

        if((crashDialogData = crashHandler.getCrashDialogData()) != null) {
            logger.info("Crash was:");
            logger.info(System.lineSeparator() + crashHandler.getCrashLog());

            if (crashDialogData.getCrashType() == CrashDialogData.CrashType.KNOWN_CRASH) {
                logger.info("Displaying crash, known error");
                // The callback runs only after displayKnownCrashDialog returns, so if a subclass
                // blocks until the dialog is dismissed, the callback follows the dismissal.
                displayKnownCrashDialog(crashDialogData);
                crashDialogData.getCallback().call();
            } else {
                logger.info("Displaying crash, please email support message");
                displayCrashDialog(bootStrapResponse.getSystemInfo(), crashDialogData);
            }
        }
    }

    protected abstract void displayKnownCrashDialog(CrashDialogData crashDialogData);

    protected abstract void displayCrashDialog(SystemInfo systemInfo, CrashDialogData displayCrashDialog);
}
