/*
 * Keeps application settings as string properties in a file named spider.config inside a data
 * folder, loaded once by the constructor. Typed getters parse the stored text on every call and
 * return the caller's default when the key is absent. Each setter updates the in-memory properties
 * and then rewrites the whole file through save.
 */
package seo.spider.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Optional;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.util.AppDataLocations;

public class PersistentConfig {
    private static final Logger logger = LogManager.getLogger(PersistentConfig.class.getName());

    /**
     * Stays empty when the file is missing or unreadable, so every getter then returns its
     * default.
     */
    private Properties properties = new Properties();
    private final String filePath;

    public PersistentConfig() {
        this(AppDataLocations.getHomeDataFolder());
    }

    public PersistentConfig(String dataFolder) {
        filePath = buildFilePath(dataFolder);
        try (FileInputStream fileInputStream = new FileInputStream(filePath)) {
            properties.load(fileInputStream);
        } catch (FileNotFoundException e) {
            // A missing file is only logged at info level; the first setter call writes it.
            logger.info("Persistent config file does not exist, " + filePath);
        } catch (IOException e) {
            logger.warn("IO Exception when loading persistent config, file " + filePath + " " + e.toString(), e);
        } catch (Exception e) {
            logger.warn("Exception while loading persistent config file " + filePath + " " + e, e);
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        boolean value = defaultValue;
        if (properties.containsKey(key)) {
            // Boolean.parseBoolean gives true only for "true" in any case, so other stored text
            // reads as false, not as the default.
            value = Boolean.parseBoolean(properties.getProperty(key));
        }
        return value;
    }

    public void setBoolean(String key, boolean value) {
        properties.setProperty(key, Boolean.toString(value));
        save();
    }

    public String getString(String key, String defaultValue) {
        String value = defaultValue;
        if (properties.containsKey(key)) {
            value = properties.getProperty(key);
        }
        return value;
    }

    public void setString(String key, String value) {
        // Properties rejects null values, so a null is logged and nothing is stored or saved; the
        // old value stays.
        if (value != null) {
            properties.setProperty(key, value);
            save();
        } else {
            logger.error("null string passed in for key: " + key);
        }
    }

    public int getInt(String key, int defaultValue) {
        int value = defaultValue;
        if (properties.containsKey(key)) {
            // Stored text that is not a valid int, such as "3128.0", makes parseInt throw
            // NumberFormatException to the caller instead of returning the default.
            value = Integer.parseInt(properties.getProperty(key));
        }
        return value;
    }

    public void setInt(String key, int value) {
        properties.setProperty(key, Integer.toString(value));
        save();
    }

    public long getLong(String key, long defaultValue) {
        long value = defaultValue;
        if (properties.containsKey(key)) {
            value = Long.parseLong(properties.getProperty(key));
        }
        return value;
    }

    public void setLong(String key, long value) {
        properties.setProperty(key, Long.toString(value));
        save();
    }

    public double getDouble(String key, double defaultValue) {
        double value = defaultValue;
        if (properties.containsKey(key)) {
            value = Double.parseDouble(properties.getProperty(key));
        }
        return value;
    }

    public Optional<Double> getOptionalDouble(String key) {
        Optional<Double> value = Optional.empty();
        if (properties.containsKey(key)) {
            // Reads the same stored text as getDouble; with no setter of its own, the values come
            // from setDouble or the file.
            value = Optional.of(Double.parseDouble(properties.getProperty(key)));
        }
        return value;
    }

    public void setDouble(String key, double value) {
        properties.setProperty(key, Double.toString(value));
        save();
    }

    /**
     * Save current config file to disk.
     */
    private void save() {
        // Opening the stream truncates the file before store writes every property. An IOException
        // is only logged, so the new value stays in memory even if it did not reach the file.
        try (FileOutputStream fileOutputStream = new FileOutputStream(filePath)) {
            properties.store(fileOutputStream, null);
        } catch (IOException e) {
            logger.warn("Failed to save config file " + filePath + " " + e, e);
        }
    }

    private String buildFilePath(String dataFolder) {
        // For example, a data folder "data" with "/" as the separator gives "data/spider.config".
        return dataFolder + File.separator + "spider.config";
    }
}
