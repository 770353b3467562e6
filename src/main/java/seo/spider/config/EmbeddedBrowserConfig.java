package seo.spider.config;

/**
 * Whether the embedded browser, which renders pages and logs in to sites, is switched on for this
 * installation.
 */
public class EmbeddedBrowserConfig {

    /**
     * Not serialized with a crawl config; the setting is read from the persistent config on every
     * call.
     */
    private final PersistentConfig persistentConfig;

    public EmbeddedBrowserConfig(PersistentConfig persistentConfig) {
        this.persistentConfig = persistentConfig;
    }

    public boolean getEnableBrowser() {
        // True when the key has never been set.
        return persistentConfig.getBoolean("browser.enabled", true);
    }

    public void setEnableBrowser(boolean enableBrowser) {
        persistentConfig.setBoolean("browser.enabled", enableBrowser);
    }

    @Override
    public String toString() {
        return "EmbeddedBrowserConfig [getEnableBrowser()=" + getEnableBrowser() + "]";
    }
}
