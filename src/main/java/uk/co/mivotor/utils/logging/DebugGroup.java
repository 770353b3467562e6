/*
 * Groups several log4j2 logger names under one display name so that their level can be changed
 * together and reported in one place. The main constructor registers a config of its own for each
 * name that has none, copying the root's level and additivity, and then refreshes the running
 * loggers. setLoggerLevel applies a level to every name through LoggingUtils and then hands it to
 * the consumer, while getCurrentLevel simply asks the supplier. The shorter constructors fill in
 * defaults: a consumer that does nothing, a level read from the first logger, and the INFO, DEBUG
 * and TRACE choices.
 */
package uk.co.mivotor.utils.logging;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.LoggerConfig;

public class DebugGroup {
  private static final Logger logger = LogManager.getLogger(DebugGroup.class);

  private final String userFacingName;
  private final Consumer<Level> levelConsumer;
  private final Supplier<Level> currentLevelSupplier;
  private final List<String> loggerNames;
  private final List<Level> availableLevels;

  public DebugGroup(
      String userFacingName,
      Consumer<Level> levelConsumer,
      Supplier<Level> currentLevelSupplier,
      List<String> loggerNames,
      List<Level> availableLevels) {

    this.userFacingName = userFacingName;
    this.levelConsumer = levelConsumer;
    this.currentLevelSupplier = currentLevelSupplier;
    this.loggerNames = loggerNames;
    this.availableLevels = availableLevels;

    // ensure that each logger is available by name by creating any loggers that are not already
    // defined
    LoggerContext loggerContext = (LoggerContext) LogManager.getContext(false);
    Configuration configuration = loggerContext.getConfiguration();
    LoggerConfig rootLogger = configuration.getLoggerConfig("");
    for (String loggerName : loggerNames) {
      LoggerConfig loggerConfig = configuration.getLoggerConfig(loggerName);
      // When a name has no config of its own, getLoggerConfig returns the nearest ancestor's
      // config, so the names differ. For example, "a.b" with only a root config resolves to "",
      // and a new config is added for it.
      if (!loggerName.equals(loggerConfig.getName())) {
        configuration.addLogger(
            loggerName,
            new LoggerConfig(loggerName, rootLogger.getLevel(), rootLogger.isAdditive()));
      }
    }
    // Loggers that were already created only see the added configs after this refresh.
    loggerContext.updateLoggers(configuration);
  }

  public DebugGroup(String userFacingName, List<String> loggerNames) {
    // The supplier reads the first name only when it is called, so an empty list makes
    // getCurrentLevel throw NoSuchElementException.
    this(userFacingName, level -> {}, () -> firstLoggerLevel(loggerNames), loggerNames, defaultLevels());
  }

  public DebugGroup(
      String userFacingName, Consumer<Level> levelConsumer, List<String> loggerNames) {
    this(
        userFacingName,
        levelConsumer,
        () -> firstLoggerLevel(loggerNames),
        loggerNames,
        defaultLevels());
  }

  public DebugGroup(
      String userFacingName,
      Consumer<Level> levelConsumer,
      Supplier<Level> currentLevelSupplier,
      List<Level> availableLevels) {
    // With no logger names, the constructor registers nothing, and setLoggerLevel only reaches the
    // consumer.
    this(
        userFacingName,
        levelConsumer,
        currentLevelSupplier,
        Collections.emptyList(),
        availableLevels);
  }

  public String getUserFacingName() {
    return userFacingName;
  }

  public void setLoggerLevel(Level level) {
    logger.info("Setting log level for group [" + userFacingName + "] to [" + level + "]");
    // Every named logger is updated before the consumer is told, so the consumer sees the new
    // levels already in place.
    loggerNames.forEach(loggerName -> LoggingUtils.setLogLevel(loggerName, level));
    levelConsumer.accept(level);
  }

  public List<Level> getAvailableLevels() {
    return availableLevels;
  }

  public Level getCurrentLevel() {
    return currentLevelSupplier.get();
  }

  private static Level firstLoggerLevel(List<String> loggerNames) {
    return LogManager.getLogger(loggerNames.iterator().next()).getLevel();
  }

  private static List<Level> defaultLevels() {
    // The list is fixed-size and is returned as is by getAvailableLevels.
    return Arrays.asList(Level.INFO, Level.DEBUG, Level.TRACE);
  }
}
