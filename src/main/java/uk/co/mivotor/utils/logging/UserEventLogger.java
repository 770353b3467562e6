package uk.co.mivotor.utils.logging;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * UserEventLogger is a utility class to structure the entries in the log file, to record user input events.
 */
public class UserEventLogger {

  private static final Logger logger = LogManager.getLogger(UserEventLogger.class);

  private UserEventLogger() {}

  /**
   * Append a message to the log file indicating that the user clicked on some gui element identified  by the String parameter.
   * @param id an identifier describing the element clicked
   */
  public static void logUserClick(String id) {
    // All clicks share one INFO message form, so they can be searched in the trace file by the
    // fixed prefix.
    logger.info("User clicked " + id);
  }
}
