package uk.co.mivotor.utils.updatechecker;

/**
 * Stored update check settings; times are in epoch seconds.
 */
public interface UpdateCheckerDataAccess {
    boolean autoCheckForUpdatesEnabled();

    void setAutoCheckForUpdatesEnabled(boolean flag);

    /**
     * In epoch seconds, so compare it with System.currentTimeMillis() / 1000, not with the raw
     * milliseconds.
     */
    long getLastCheckTime();

    void setLastCheckTime(long t);

    /**
     * The last version fetched, or an empty string when none has been fetched yet.
     */
    String getLatestVersion();

    void setLatestVersion(String version);
}
