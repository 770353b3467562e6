package uk.co.mivotor.seospider;

import java.util.List;
import java.util.Optional;

import lombok.SneakyThrows;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.ui.SpiderUiContext;

import uk.co.mivotor.seospider.cli.CliOptions;
import uk.co.mivotor.utils.app.CliException;

/**
 * This is the code that we always execute before initialising the
 * application.
 *
 */
public abstract class StartupTask
{
  private static final Logger log = LogManager.getLogger(StartupTask.class);
  protected final SpiderUiContext app;

  protected StartupTask(SpiderUiContext app)
  {
    this.app = app;
  }

  /** Ensure all tasks that need running are executed */
  public void run()
  {
    // we kick off some stuff here before UI intialisatio
    if (!Boolean.getBoolean("gui_tests"))
    {
      onBeforeStart();
    }

    loadConfig();

    onInit();

    onReady();

    onPostStart();

    ApiConnectors.connect(app, this::onError, this::onStatus);
  }

  /** Override this method to run the code (UI/CMD) when starting the application */
  protected abstract void onBeforeStart();

  /** Override this method to run the code (UI/CMD) when init of the application */
  protected abstract void onInit();

  /** Override this method to run the code (UI/CMD) when there is not config file */
  protected abstract void onNoConfig();

  /** Override this method to load particular config for the application */
  protected abstract boolean loadConfigFile(String configFilePath);

  /** Called when application is ready to execute */
  protected abstract void onReady();

  /** Called after the application has been made ready */
  protected abstract void onPostStart();

  /** Get status message from the application */
  protected abstract void onStatus(String message);

  /** error message */
  protected abstract void onError(String message);

  /**
   * Find config file path when launched externally
   *
   * @return the path to the file or empty optional object
   */
  private Optional<String> findConfigPath()
  {
    Optional<String> configFilePath = Optional.empty();
    Optional<List<String>> configOption = app.getSpiderContext().getOptionValues(CliOptions.configOption);
    if (configOption.isPresent())
    {
      log.info("Started with config option");
      // Only the first value of the config option is used.
      configFilePath = Optional.of(configOption.get().get(0));
    }
    return configFilePath;
  }

  /**
   * Load configuration
   */
  @SneakyThrows
  private void loadConfig()
  {
    Optional<String> configFilePath = findConfigPath();
    if (configFilePath.isPresent())
    {
      boolean result = loadConfigFile(configFilePath.get());
      if (!result)
      {
        // A config file that fails to load stops startup; onNoConfig runs only when no config
        // option is given.
        throw new CliException("Failed to load config file");
      }
    }
    else
    {
      onNoConfig();
    }
  }
}
