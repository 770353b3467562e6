/*
 * Gathers all crawl configuration into one object. Proxy, storage, UI preferences and embedded
 * browser sections are built over the shared PersistentConfig, so their changes are saved to disk.
 * Auth configs live in memory only. The remaining getters read fields of a
 * SpiderConfigPersistableState that can be replaced whole, so callers should fetch those sections
 * through the getters rather than keep them.
 */
package seo.spider.config;

import seo.spider.sitemap.SiteMapConfig;
import seo.spider.ui.UiPreferences;

public class SpiderConfig {
    /**
     * Not final, because setPersistableState replaces it; getters that read its fields always use
     * whichever instance is current at call time.
     */
    private SpiderConfigPersistableState persistableState;

    private final StorageConfig storageConfig;
    private final PersistentConfig persistentConfig;
    private final UiPreferences uiConfig;
    private final ProxyConfig proxyConfig;
    private final EmbeddedBrowserConfig embeddedBrowserConfig;

    private final AuthConfigs authConfigs;

    /**
     * The same flag seeds the initial persistable state; a state set later through
     * setPersistableState is not checked against it.
     */
    private boolean fullVersionEnabled;

    public SpiderConfig(PersistentConfig persistentConfig, boolean fullVersionEnabled) {
        uiConfig = new UiPreferences(persistentConfig);
        persistableState = new SpiderConfigPersistableState(fullVersionEnabled);
        proxyConfig = new ProxyConfig(persistentConfig);
        storageConfig = new StorageConfig(persistentConfig);
        authConfigs = new AuthConfigs();

        this.fullVersionEnabled = fullVersionEnabled;
        this.persistentConfig = persistentConfig;
        embeddedBrowserConfig = new EmbeddedBrowserConfig(persistentConfig);
    }

    public SpiderConfigPersistableState getPersistableState() {
        return persistableState;
    }
    /**
     * Sections fetched from the old state keep pointing at it; only later getter calls see the new
     * one.
     */
    public void setPersistableState(SpiderConfigPersistableState persistableState) {
        this.persistableState = persistableState;
    }

    public PersistentConfig getPersistentConfig() {
        return persistentConfig;
    }

    public SpiderCrawlConfig getCrawlConfig() {
        return persistableState.mCrawlConfig;
    }

    public SpiderCustomConfig getCustomConfig() {
        return persistableState.mCustomConfig;
    }

    public ProxyConfig getProxyConfig() {
        return proxyConfig;
    }

    public StorageConfig getStorageConfig() {
        return storageConfig;
    }

    public SpiderCustomExtractionConfig getCustomExtractionConfig() {
        return persistableState.mCustomExtractionConfig;
    }

    public SpiderGAConfig getGAConfig() {
        return persistableState.mGAConfig;
    }

    public SpiderGSCConfig getGSCConfig() {
        return persistableState.mGSCConfig;
    }

    public CustomRobotsConfig getCustomRobotsConfig() {
        return persistableState.mCustomRobotsConfig;
    }

    public SpiderMajesticConfig getMajesticConfig() {
        return persistableState.mMajesticConfig;
    }

    public SpiderAhrefsConfig getAhrefsConfig() {
        return persistableState.mAhrefsConfig;
    }

    public SpiderMozscapeConfig getMozscapeConfig() {
        return persistableState.mSpiderMozscapeConfig;
    }

    public AuthConfigs getAuthConfigs() {
        return authConfigs;
    }

    public SiteMapConfig getSitemapConfig() {
        return persistableState.mSitemapConfig;
    }

    public SiteMapConfig getImagesSitemapConfig() {
        return persistableState.mImagesSitemapConfig;
    }

    public boolean isFullVersionEnabled() {
        return fullVersionEnabled;
    }

    public String getExcludePattern() {
        return persistableState.mExcludeManger.getRawExcludeListString();
    }

    /**
     * Sets the whole raw exclude string, replacing any earlier one rather than appending to it.
     */
    public void addExclude(String excluded) {
        persistableState.mExcludeManger.setRawExcludeListString(excluded);
    }

    /**
     * Negates the exclude manager's match, so true means the URL matched no exclude entry.
     */
    public boolean isNotExcluded(String url) {
        return !persistableState.mExcludeManger.isExcluded(url);
    }

    public CustomHttpHeadersConfig getCustomHttpHeadersConfig() {
        return persistableState.mCustomHttpHeadersConfig;
    }

    public UiPreferences getUiConfig() {
        return uiConfig;
    }

    public EmbeddedBrowserConfig getEmbeddedBrowserConfig() {
        return embeddedBrowserConfig;
    }

    public CrawlAnalysisConfig getCrawlAnalysisConfig() {
        return persistableState.mCrawlAnalysisConfig;
    }

    @Override
    public String toString() {
        String lineSep = System.getProperty("line.separator");
        // Puts the platform line separator between sections; auth configs and UI preferences are
        // not printed.
        return "SpiderConfig ["
                + "mPersistableState=" + persistableState + lineSep
                + "mProxyConfig=" + proxyConfig + lineSep
                + "mEmbeddedBrowserConfig=" + embeddedBrowserConfig + lineSep
                + "mStorageModeConfig=" + storageConfig + lineSep
                + "mFullVersionEnabled=" + fullVersionEnabled
                + "]";
    }
}
