/*
 * Decides whether the user must be shown the EULA. It first asks the data access object whether
 * the current version was accepted, and only if not reads the bundled text and hands it to the UI.
 * An accept is recorded through the data access object; a decline ends the whole JVM. Storage and
 * UI are both injected, so the same flow works with any front end.
 */
package uk.co.mivotor.utils.eula;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.i18n.Keys;

public class EulaChecker {

    private static final Logger logger = LogManager.getLogger(EulaChecker.class.getName());

    /**
     * Answers whether the current version is accepted and records a new acceptance; check() only
     * writes to it after the user accepts.
     */
    private final EulaCheckerDataAccess dataAccess;
    private final EulaCheckerUI ui;

    public EulaChecker(EulaCheckerDataAccess dataAccess, EulaCheckerUI ui) {
        this.dataAccess = dataAccess;
        this.ui = ui;
    }

    public void check() {
        try {
            if (!dataAccess.acceptedCurrentVersion()) {
                logger.info("Has not accepted the current version of the EULA yet.");

                // The text is read before the UI is called, so a read failure skips the dialog
                // entirely and goes straight to the catch below.
                boolean wantsToAccept = ui.askThemToAccept(Keys.eulaTitle(), readEulaText(), Keys.eulaAccept(), Keys.eulaDecline());
                if (wantsToAccept) {
                    logger.info("User accepted the licence agreement.");
                    dataAccess.userAcceptedCurrentVersion();
                } else {
                    logger.info("User did not accept the licence agreement, exiting.");
                    // Exits with status 0, so no code after check() runs in this process.
                    System.exit(0);
                }

            } else {
                logger.info("User has accepted the current version of the EULA");
            }
        } catch (IOException ex) {
            // A failed read is only logged; check() returns normally without asking or recording
            // acceptance.
            logger.warn("Failed to load EULA " + ex, ex);
        }
    }

    /**
     * Returns the classpath resource /eula.txt decoded as UTF-8, with every line ending rewritten
     * as a single \n.
     */
    private static String readEulaText() throws IOException {
        StringBuilder eula = new StringBuilder();
        try (InputStream in = EulaChecker.class.getResourceAsStream("/eula.txt")) {
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(in, "UTF-8")))
            {
                String line;
                while ((line = reader.readLine()) != null) {
                    eula.append(line + "\n");
                }
            }
        }
        return eula.toString();
    }
}
