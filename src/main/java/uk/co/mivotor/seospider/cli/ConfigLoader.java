/*
 * Loads spider configuration, either the saved default or a given file, and learns the outcome of
 * file loads through the listener callbacks it registers with ConfigPersistence.
 */
package uk.co.mivotor.seospider.cli;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.ConfigPersistence;
import seo.spider.config.ConfigPersistenceListener;
import seo.spider.config.SpiderConfig;

public class ConfigLoader implements ConfigPersistenceListener {
    private static final Logger logger = LogManager.getLogger(ConfigLoader.class);

    private final ConfigPersistence configReader = new ConfigPersistence(this);
    /**
     * Set by onLoaded and onLoadError and false for each new loader, so a missing file, or a load
     * with no callback, returns false.
     */
    private boolean loaded;

    public void load(SpiderConfig config) {
        configReader.loadDefault(config);
    }

    public boolean loadConfigFile(File config, SpiderConfig currentConfig) {
        try {
            configReader.load(config, currentConfig);
        } catch (FileNotFoundException e) {
            logger.error("No config found to load ", e);
        }
        // Reflects only the callbacks made before load returned.
        return loaded;
    }

    @Override
    public void onSaved() {
    }

    @Override
    public void onSaveError(String s) {
    }

    @Override
    public void onLoaded() {
        loaded = true;
    }

    @Override
    public void onLoadError(String s) {
        loaded = false;
    }
}
