/*
 * Reads and writes one network debug flag in the shared PersistentConfig; it is saved as soon as
 * it is set and reads false until stored.
 */
package seo.spider.config;

public class NetworkDebugConfig {
    private final PersistentConfig config;

    public NetworkDebugConfig(PersistentConfig config) {
        this.config = config;
    }

    public void setDebugEnabled(boolean enabled) {
        config.setBoolean("network.debug", enabled);
    }

    public boolean isDebugEnabled() {
        return config.getBoolean("network.debug", false);
    }

}
