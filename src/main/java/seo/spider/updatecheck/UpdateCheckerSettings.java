/*
 * Adapts the update checker's data-access interface onto a PersistentConfig, storing the
 * auto-check flag, the last check time and the latest known version under fixed keys; each getter
 * supplies a default (enabled, 0 and an empty string) when nothing has been stored yet.
 */
package seo.spider.updatecheck;

import seo.spider.config.PersistentConfig;

import uk.co.mivotor.utils.updatechecker.UpdateCheckerDataAccess;

public class UpdateCheckerSettings implements UpdateCheckerDataAccess {
    private final PersistentConfig store;

    public UpdateCheckerSettings(PersistentConfig persistentConfig) {
        this.store = persistentConfig;
    }

    @Override
    public boolean autoCheckForUpdatesEnabled() {
        return store.getBoolean("updatechecker.enabled", true);
    }

    @Override
    public void setAutoCheckForUpdatesEnabled(boolean flag) {
        store.setBoolean("updatechecker.enabled", flag);
    }

    @Override
    public long getLastCheckTime() {
        return store.getLong("updatechecker.last_check", 0L);
    }

    @Override
    public void setLastCheckTime(long t) {
        store.setLong("updatechecker.last_check", t);
    }

    @Override
    public String getLatestVersion() {
        // The getter and setter share this exact key string, so changing it in one place alone
        // would leave stored versions unreadable.
        return store.getString("updatechecker.lastest_version", "");
    }

    @Override
    public void setLatestVersion(String version) {
        store.setString("updatechecker.lastest_version", version);
    }
}
