package uk.co.mivotor.utils.updatechecker;

/**
 * Tells the user that a newer version can be downloaded.
 */
public interface UpdateCheckerUI {
    void showNewVersionAvailableMessageToUser(String title, String message, String currentVersion, String downloadUrl);
}
