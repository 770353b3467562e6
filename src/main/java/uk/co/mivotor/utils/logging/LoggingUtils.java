/*
 * Changes the level of one named logger in the running log4j2 configuration and then refreshes
 * every existing logger. An empty name targets the root config. A name that falls back to the root
 * config gets a new config added, while a name that resolves to some other ancestor, such as "a"
 * for "a.b", changes that ancestor's level.
 */
package uk.co.mivotor.utils.logging;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.LoggerConfig;

public class LoggingUtils {
  private static final Logger logger = LogManager.getLogger(LoggingUtils.class);

  private LoggingUtils() {}

  public static void setLogLevel(String packageName, Level level) {
    logger.info("Setting log level of [" + packageName + "] to [" + level + "]");
    LoggerContext loggerContext = (LoggerContext) LogManager.getContext(false);
    Configuration configuration = loggerContext.getConfiguration();
    LoggerConfig loggerConfig = configuration.getLoggerConfig("");
    if (!"".equals(packageName)) {
      LoggerConfig rootLoggerConfig = loggerConfig;
      loggerConfig = configuration.getLoggerConfig(packageName);
      logger.debug("Logger config for [" + packageName + ": [" + loggerConfig.getName() + "]");
      // Only a fallback to the root config counts as "no config of its own" here.
      if (rootLoggerConfig.equals(loggerConfig)) {
        loggerConfig = new LoggerConfig();
        configuration.addLogger(packageName, loggerConfig);
      }
    }
    // The level is set on the shared configuration object, and updateLoggers below makes loggers
    // that were already created take the new level at once.
    loggerConfig.setLevel(level);

    // Immediately propagate configuration changes to other, already initialized loggers.
    loggerContext.updateLoggers(configuration);
  }
}
