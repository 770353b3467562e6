/*
 * Loads and saves spider configuration through ConfigPersistence, which reports back to this
 * object as its listener. Loading runs on the caller's thread, and a missing file is reported in
 * an error dialog. Saves and resets are queued on a single worker thread, so they run one at a
 * time in the order they were submitted. Each one opens a progress dialog first, and onSaved or
 * onSaveError later closes it on the JavaFX thread.
 */
package seo.spider.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javafx.application.Platform;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.ConfigPersistence;
import seo.spider.config.ConfigPersistenceListener;
import seo.spider.config.SpiderConfig;

import uk.co.mivotor.utils.threading.NamedThreadFactory;
import uk.co.mivotor.utils.ui.javafx.JavaFXExecutor;
import uk.co.mivotor.utils.ui.javafx.dialogs.ErrorDialog;
import uk.co.mivotor.utils.ui.javafx.dialogs.progress.ProgressDialog;

/**
 * Handles loading/saving of the default config and command line config files.
 */
public class ConfigFileHandler implements ConfigPersistenceListener {

  private static final Logger logger = LogManager.getLogger(ConfigFileHandler.class);

  private final Window window;
  private ConfigPersistence configManager;
  /**
   * Single-threaded executor, so queued saves never overlap.
   */
  private ExecutorService saveExecutor;
  /**
   * Each save call replaces this before queuing its task, so a callback closes the dialog of the
   * most recent save request.
   */
  private ProgressDialog progressDialog;

  public ConfigFileHandler(final Window window) {
    this.window = window;
    this.configManager = new ConfigPersistence(this);
    this.saveExecutor = Executors
        .newSingleThreadExecutor(new NamedThreadFactory("DefaultConfigManger"));
  }

  public void applyDefaultConfig(final SpiderConfig spiderConfig) {
    // Runs synchronously on the caller's thread, unlike the save methods.
    configManager.loadDefault(spiderConfig);
  }

  /**
   * Returns false only on FileNotFoundException, and in that case the error dialog is shown
   * through onLoadError before returning; other exceptions are not caught here.
   */
  public boolean loadConfigFile(final File configFile, final SpiderConfig spiderConfig) {
    boolean success = true;
    try {
      configManager.load(configFile, spiderConfig);
    } catch (FileNotFoundException e) {
      logger.info("No config found to load");
      onLoadError("The config file could not be found");
      success = false;
    }
    return success;
  }

  public void saveDefaultConfig(final SpiderConfig spiderConfig) {
    // The dialog is created before the task is queued, so the save callback always finds a dialog
    // to close.
    this.progressDialog = new ProgressDialog(window, "Saving Default Config");
    this.saveExecutor.execute(() -> configManager.saveDefault(spiderConfig));
  }

  public void saveConfigFile(final File configFile, final SpiderConfig spiderConfig) {
    this.progressDialog = new ProgressDialog(window, "Saving Config");
    this.saveExecutor.execute(() -> configManager.save(configFile, spiderConfig));
  }

  public void resetDefaultConfig(final SpiderConfig spiderConfig) {
    this.progressDialog = new ProgressDialog(window, "Resetting Default Config To Default");
    this.saveExecutor.execute(() -> configManager.resetDefault(spiderConfig));
  }

  @Override
  public void onLoaded() {

  }

  @Override
  public void onLoadError(String message) {
    JavaFXExecutor.INSTANCE.executeNow(
        () -> ErrorDialog.showAndWait(window, "Failed to load configuration file", message));
  }

  @Override
  public void onSaved() {
    // Platform.runLater moves the close onto the JavaFX application thread, whatever thread
    // reports the save.
    Platform.runLater(() -> progressDialog.close());
  }

  @Override
  public void onSaveError(final String message) {
    // The close comes first in the same queued task, so the progress dialog is gone before the
    // error dialog waits.
    Platform.runLater(() -> {
      progressDialog.close();
      ErrorDialog.showAndWait(window, "Failed to save configuration file", message);
    });
  }
}
