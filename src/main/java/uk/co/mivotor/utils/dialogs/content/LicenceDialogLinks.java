package uk.co.mivotor.utils.dialogs.content;

/**
 * The help pages that the licence dialog's status texts link to.
 */
public interface LicenceDialogLinks {

    /**
     * @return the page explaining why a key may be refused
     */
    String getInvalidLicenceLink();

    /**
     * @return the page explaining what to do when the licence file can't be saved
     */
    String getCannotSaveKeyLink();
}
