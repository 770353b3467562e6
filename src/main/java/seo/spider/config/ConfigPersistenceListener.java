package seo.spider.config;

/**
 * Told the outcome of saving or loading a configuration.
 */
public interface ConfigPersistenceListener {

    void onSaved();

    /**
     * Also called when deleting the default config fails.
     */
    void onSaveError(String message);

    void onLoaded();

    void onLoadError(String message);
}
