/*
 * Forces a database driver class to be loaded and initialised by name, so its static setup runs.
 */
package uk.co.mivotor.db.utils;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Utility for loading database drivers
 *
 */
class DriverLoader
{
  private static final Logger log = LogManager.getLogger(DriverLoader.class);

  private DriverLoader()
  {
    // hidden
  }

  static void loadDriver(String driverClassName)
  {
    try
    {
      Class.forName(driverClassName);
    }
    catch (ClassNotFoundException e)
    {
      log.fatal("Unable to load database driver " + driverClassName + ", " + e, e);
      // A missing driver is treated as fatal: the error is logged and the JVM exits with status 1
      // instead of returning.
      System.exit(1);
    }
  }
}
