/*
 * Runs the inherited crash check over bootstrap data and reports any crash, known or not, as a
 * warning log line built from the dialog title and the user message.
 */
package uk.co.mivotor.seospider.cli;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.boostrap.BootStrapResponse;
import uk.co.mivotor.utils.utils.AbstractCrashChecker;
import uk.co.mivotor.utils.utils.CrashDialogData;
import uk.co.mivotor.utils.utils.SystemInfo;

public class StartupCrashChecker extends AbstractCrashChecker {
    private static final Logger logger = LogManager.getLogger(StartupCrashChecker.class);

    /**
     * Private, so check is the only way to run it, and each call uses a fresh instance.
     */
    private StartupCrashChecker() {
    }

    public static void check(BootStrapResponse bootStrapResponse) {
        StartupCrashChecker checker = new StartupCrashChecker();
        checker.checkForCrashes(bootStrapResponse);
    }

    @Override
    protected void displayKnownCrashDialog(CrashDialogData data) {
        logger.warn(data.getDialogTitle() + ". " + data.getUserMessage());
    }

    @Override
    protected void displayCrashDialog(SystemInfo systemInfo, CrashDialogData data) {
        logger.warn(data.getDialogTitle() + ". " + data.getUserMessage());
    }
}
