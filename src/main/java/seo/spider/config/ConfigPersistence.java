package seo.spider.config;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.util.AppDataLocations;

/**
 * Saves a crawl configuration to a file and loads it back, including the default configuration
 * that every new crawl starts from. Outcomes go to the listener.
 */
public class ConfigPersistence {

    private static final Logger logger = LogManager.getLogger(ConfigPersistence.class);

    private static final String DEFAULT_CONFIG_FILE = "default.seospiderconfig";

    /**
     * Every save, load and reset outcome is reported here, not thrown; only load's missing-file
     * check throws.
     */
    private final ConfigPersistenceListener listener;

    public ConfigPersistence(ConfigPersistenceListener listener) {
        this.listener = listener;
    }

    /**
     * Only the persistable state is written, not the config object itself.
     */
    public void save(File file, SpiderConfig config) {
        try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
            out.writeObject(config.getPersistableState());
            logger.info("Saved config to " + file);
            listener.onSaved();
        } catch (IOException e) {
            logger.warn("Failed to save config to " + file, e);
            listener.onSaveError(e.toString());
        }
    }

    /**
     * Replaces the config's settings with those in the file.
     */
    public void load(File file, SpiderConfig config) throws FileNotFoundException {
        // A missing file throws instead of going to the listener, unlike read errors.
        if (!file.isFile()) {
            throw new FileNotFoundException(file.toString());
        }
        read(file, config);
    }

    public void saveDefault(SpiderConfig config) {
        File file = getDefaultFile();
        // The result of mkdirs is not checked; a folder that could not be made shows up as save's
        // IOException.
        file.getParentFile().mkdirs();
        save(file, config);
    }

    /**
     * @return false when there is no default config, or it could not be read
     */
    public boolean loadDefault(SpiderConfig config) {
        File file = getDefaultFile();
        return file.isFile() && read(file, config);
    }

    /**
     * Deletes the saved default config and puts the config back to the built-in defaults.
     */
    public void resetDefault(SpiderConfig config) {
        File file = getDefaultFile();
        // If the file cannot be deleted the config keeps its settings and the failure goes to
        // onSaveError.
        if (file.exists() && !file.delete()) {
            listener.onSaveError("Failed to delete " + file);
            return;
        }
        // Built for the current version, so the free version's limits apply when it is not full.
        config.setPersistableState(new SpiderConfigPersistableState(config.isFullVersionEnabled()));
        // Runs after the new state is in place, because it checks the config's current settings.
        RenderModeChecker.ensureRenderSupported(config);
        listener.onSaved();
    }

    /**
     * Without the full version the crawl total limit of the free version is applied again,
     * whatever the file holds.
     */
    private boolean read(File file, SpiderConfig config) {
        try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            SpiderConfigPersistableState state = (SpiderConfigPersistableState) in.readObject();
            if (!config.isFullVersionEnabled()) {
                // Applied to the read state before it is set, so the config never holds the file's
                // unrestricted limit.
                state.mCrawlConfig.applyLowSearchLimit();
            }
            config.setPersistableState(state);
            RenderModeChecker.ensureRenderSupported(config);
            logger.info("Loaded config from " + file);
            listener.onLoaded();
            return true;
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            logger.warn("Failed to load config from " + file, e);
            listener.onLoadError(e.toString());
            return false;
        }
    }

    private static File getDefaultFile() {
        return new File(AppDataLocations.getHomeDataFolder(), DEFAULT_CONFIG_FILE);
    }
}
