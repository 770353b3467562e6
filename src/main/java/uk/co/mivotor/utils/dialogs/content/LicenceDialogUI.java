package uk.co.mivotor.utils.dialogs.content;

import uk.co.mivotor.utils.licencing.LicenceInfo;

/**
 * What {@link LicenceDialogEngine} shows through: the licence fields and the status texts.
 */
public interface LicenceDialogUI {

    void setLicenceInfo(LicenceInfo licenceInfo);

    /**
     * @param status html text telling whether the key is valid, expired or invalid
     */
    void setKeyStatus(String status);

    /**
     * @param status html text asking for a restart, or empty
     */
    void setRebootStatus(String status);

    /**
     * Called when the licence file could not be written; the user sees the message together with
     * the exception text.
     */
    void failedToUpdateLicenceFile(String message, String exceptionText);
}
