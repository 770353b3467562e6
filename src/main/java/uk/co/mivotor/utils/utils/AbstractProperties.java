/*
 * Keeps settings in a java.util.Properties backed by one file, with typed getters and setters that
 * store every value as text. init() is not run by the constructor, so a subclass must call it
 * before any values from the file are visible. init loads the file; if the file is missing, it
 * marks the first run, fills in defaults through initialiseDefaults() and writes them out. Each
 * setter and removeProperty then passes this object to the chosen PropertySetBehaviour, which
 * either rewrites the whole file at once or leaves saving to an explicit saveToFile() call.
 */
package uk.co.mivotor.utils.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.io.SFFileUtils;

/**
 * File backed properties wrapper class, properties are stored as strings
 */
public abstract class AbstractProperties {
    private static final Logger logger = LogManager.getLogger(AbstractProperties.class.getName());

    private Properties properties = new Properties();
    private final String fileName;
    private final String filePath;
    private final PropertySetBehaviour setBehaviour;
    private boolean firstRun = false;

    protected AbstractProperties(String fileDirectory, String fileName, PropertySetBehaviour setBehaviour) {
        this.fileName = fileName;
        // Joins directory and name with the platform separator; on Unix, "conf" and
        // "app.properties" give "conf/app.properties".
        this.filePath = fileDirectory + File.separator + this.fileName;
        this.setBehaviour = setBehaviour;
        SFFileUtils.addToWhiteList(fileDirectory);
    }

    protected void init() {
        try (FileInputStream fileInputStream = new FileInputStream(filePath)) {
            properties.load(fileInputStream);
        } catch (FileNotFoundException e) {
            logger.info("File: " + filePath + " does not exist creating one");
            // firstRun becomes true only when the file is not found; any other load failure leaves
            // it false.
            firstRun = true;

            // Defaults are set before saving so the new file holds them. Under AUTO_SAVE, setters
            // called from initialiseDefaults also write the file.
            initialiseDefaults();
            saveToFile();
        } catch (IOException e) {
            // For other IO errors nothing is written and no defaults are applied.
            logger.fatal("IO Exception when loading file: " + filePath + " " + e.toString(), e);
        }
    }

    public boolean isFirstRun() {
        return firstRun;
    }

    protected abstract void initialiseDefaults();

    public void setStringProperty(String key, String value) {
        properties.setProperty(key, value);

        setBehaviour.apply(this);
    }

    protected String getStringProperty(String key) {
        return properties.getProperty(key);
    }

    public String getStringProperty(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }

    protected void removeProperty(String key) {
        properties.remove(key);

        setBehaviour.apply(this);
    }

    /**
     * Clear all keys and values
      */
    public void clear() {
        // Replaces the map and truncates the file directly, without going through setBehaviour, so
        // the file is emptied at once even under NO_SAVE.
        properties = new Properties();
        try (PrintWriter writer = new PrintWriter(new File(filePath))) {
            writer.print("");
        } catch (FileNotFoundException e) {
            logger.error("Failed to delete AbstractProperties file " + filePath, e);
        }
    }

    public boolean getBooleanProperty(String key, boolean defaultValue) {
        boolean result = defaultValue;
        if (properties.containsKey(key)) {
            // parseBoolean gives true only for "true" in any letter case. Any other stored text
            // yields false, not the default.
            result = Boolean.parseBoolean(properties.getProperty(key));
        }
        return result;
    }

    public void setBooleanProperty(String key, boolean value) {
        properties.setProperty(key, Boolean.toString(value));

        setBehaviour.apply(this);
    }

    public long getLongProperty(String key, long defaultValue) {
        long result = defaultValue;
        if (properties.containsKey(key)) {
            // The default applies only when the key is absent. Stored text that is not a number
            // makes parseLong throw NumberFormatException, as parseInt and parseDouble do in the
            // int and double getters.
            result = Long.parseLong(properties.getProperty(key));
        }
        return result;
    }

    public void setLongProperty(String key, long value) {
        properties.setProperty(key, Long.toString(value));

        setBehaviour.apply(this);
    }

    public int getIntProperty(String key, int defaultValue) {
        int result = defaultValue;
        if (properties.containsKey(key)) {
            result = Integer.parseInt(properties.getProperty(key));
        }
        return result;
    }

    public void setIntProperty(String key, int value) {
        properties.setProperty(key, Integer.toString(value));

        setBehaviour.apply(this);
    }

    public double getDoubleProperty(String key, double defaultValue) {
        double result = defaultValue;
        if (properties.containsKey(key)) {
            result = Double.parseDouble(properties.getProperty(key));
        }
        return result;
    }

    public void setDoubleProperty(String key, double value) {
        properties.setProperty(key, Double.toString(value));

        setBehaviour.apply(this);
    }

    public void saveToFile() {
        try (FileOutputStream fileOutputStream = new FileOutputStream(filePath)) {
            // Writes every entry with no header comment, replacing the file's previous content.
            properties.store(fileOutputStream, null);
        } catch (IOException e) {
            logger.warn("Failed to save file " + filePath + " " + e, e);
        }
    }

    /**
     * AUTO_SAVE rewrites the whole file after each change; NO_SAVE keeps changes in memory until
     * saveToFile is called.
     */
    public enum PropertySetBehaviour implements PropertySetAction {
        AUTO_SAVE {
            @Override
            public final void apply(AbstractProperties properties) {
                properties.saveToFile();
            }
        },
        NO_SAVE {
            @Override
            public final void apply(AbstractProperties properties) { }
        }
    }

    private interface PropertySetAction {
        void apply(AbstractProperties properties);
    }
}
