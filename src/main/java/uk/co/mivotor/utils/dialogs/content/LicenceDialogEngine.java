/*
 * Drives a licence dialog through the LicenceDialogUI interface. It uses LicenceFile to read and
 * write licence information in the data directory and LicenceFileValidator to check that
 * information. initDisplay shows the stored licence and the status recorded at startup.
 * writeLicenceFileAndUpdateStatus saves a new licence and revalidates it. updateUIStatus compares
 * any new status with the startup status to decide on a reboot message and on restartSuggested.
 */
package uk.co.mivotor.utils.dialogs.content;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.i18n.Keys;
import uk.co.mivotor.utils.licencing.LicenceFile;
import uk.co.mivotor.utils.licencing.LicenceFileValidator;
import uk.co.mivotor.utils.licencing.LicenceInfo;
import uk.co.mivotor.utils.licencing.LicenceProductConfig;
import uk.co.mivotor.utils.licencing.LicenceStatus;
import uk.co.mivotor.utils.licencing.LicenceWriteResult;
import uk.co.mivotor.utils.utils.SystemInfo;

public class LicenceDialogEngine {

    private static final Logger logger = LogManager.getLogger(LicenceDialogEngine.class);

    private final LicenceDialogUI ui;
    private final SystemInfo systemInfo;
    private final LicenceDialogLinks links;

    private final LicenceFileValidator validator;
    private final LicenceFile licenceFile;

    /**
     * Recomputed on every updateUIStatus call, so it reflects only the most recent status shown.
     */
    private boolean restartSuggested = false;

    public LicenceDialogEngine(LicenceDialogUI ui, SystemInfo systemInfo, LicenceProductConfig licenceProductConfig,
                               LicenceDialogLinks links) {
        this.ui = ui;
        this.systemInfo = systemInfo;
        this.links = links;
        validator = new LicenceFileValidator(systemInfo.getDataDir(), licenceProductConfig);
        licenceFile = new LicenceFile(systemInfo.getDataDir());
    }

    /**
     * Shows the status held in systemInfo, which is the startup result, not a fresh check of the
     * file just read.
     */
    public void initDisplay() {
        LicenceInfo licenceInfo = licenceFile.read();
        ui.setLicenceInfo(licenceInfo);
        updateUIStatus(systemInfo.getLicenceStatus());
    }

    public String getWindowTitle() {
        return systemInfo.getApplicationName() + " " + Keys.licenceTitle();
    }

    public String getUsernameLabel() {
        return Keys.licenceUsername();
    }

    public String getLicenceKeyLabel() {
        return Keys.licenceLicence();
    }

    public final void updateUIStatus(LicenceStatus newStatus) {
        restartSuggested = false;

        if (!newStatus.isValid()) {
            ui.setKeyStatus(Keys.licenceKeyInvalid(links.getInvalidLicenceLink()));
        } else {
            // The timestamp is treated as seconds, and multiplying by 1000L keeps the arithmetic
            // in long when converting to milliseconds.
            Date expireDate = new Date(newStatus.getExpireTimestamp() * 1000L);
            SimpleDateFormat expireDateFormat = new SimpleDateFormat("d MMM yyyy z");
            // Fixing the zone to GMT makes the displayed date the same on every machine, with the
            // zone shown by the trailing "z".
            expireDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            String formattedExpireDate = expireDateFormat.format(expireDate);

            if (newStatus.isValidAndActive()) {
                ui.setKeyStatus(Keys.licenceKeyValid(formattedExpireDate));
            } else {
                ui.setKeyStatus(Keys.licenceKeyExpired(formattedExpireDate));
            }
        }

        // The reboot note appears only when the active state differs from startup. Going from
        // expired to valid and active sets restartSuggested to true. Going from active to invalid
        // shows the note but leaves restartSuggested false.
        if (systemInfo.getLicenceStatus().isValidAndActive() == newStatus.isValidAndActive()) {
            ui.setRebootStatus("");
        } else {
            ui.setRebootStatus(Keys.licenceReboot());
            restartSuggested = newStatus.isValidAndActive();
        }
    }

    public boolean shouldSuggestRestart() {
        return restartSuggested;
    }

    /**
     * The new licence is validated only after a successful write. On failure the UI status is left
     * as it was, and an error naming the cannot-save link is shown.
     */
    public void writeLicenceFileAndUpdateStatus(LicenceInfo newLicenceInfo) {
        LicenceWriteResult result = licenceFile.write(newLicenceInfo);
        if (result.success()) {
            updateUIStatus(validator.getLicenceStatus(newLicenceInfo));
        } else {
            logger.warn("Failed to update licence file " + result);
            ui.failedToUpdateLicenceFile(Keys.licenceCannotWriteFileTitle(),
                Keys.licenceCannotWriteFileDescription(links.getCannotSaveKeyLink(), result.getErrorMsg()));
        }
    }
}
