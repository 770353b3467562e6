/*
 * Creates, initialises and shuts down H2 databases in two modes: in-memory databases named by a
 * path under a per-instance temp directory, and file databases at a location the caller gives.
 * Each create method builds a JDBC URL, loads the H2 driver, connects and passes the connection to
 * the DBInitialiser. File mode runs the initialiser only when the .mv.db file was absent before
 * connecting. The temp directory is created lazily by the first in-memory create and reused by
 * later in-memory creates and shutdowns.
 */
package uk.co.mivotor.db.utils;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.io.SFFileUtils;

public class H2DBStrategy extends AbstractDBStrategy {

  private static final Logger logger = LogManager.getLogger(H2DBStrategy.class);

  /**
   * Set by the first in-memory create. If creating the directory throws, it stays null and the
   * next in-memory create tries again.
   */
  private String tempDirectory;

  @Override
  Connection doCreateInMemoryConnection(String location, DBInitialiser dbInitialiser)
      throws SQLException {

    if (tempDirectory == null) {
      try {
        tempDirectory = SFFileUtils.createTempDirectory("h2db").getAbsolutePath();
      } catch (IOException e) {
        logger.fatal("createTempDir failed ", e);
      }
    }

    String url = buildInMemoryUrl(location);
    DriverLoader.loadDriver("org.h2.Driver");

    Connection connection = DriverManager.getConnection(url);

    dbInitialiser.initialise(connection);

    return connection;
  }

  @Override
  public void doInMemoryShutdown(String location) {
    String url = buildInMemoryUrl(location) + ";drop=true";

    try {
      DriverManager.getConnection(url);
      logger.warn(
          "Failed to shutdown in memory database, location: " + location + ", uri: " + url);
    } catch (SQLException ex) {
      // We expect an exception here,
    }

    // The path comes from tempDirectory, so an in-memory create must have run first. It is deleted
    // whether or not the connection attempt threw.
    SFFileUtils.forceDelete(getDatabasePath(location));
  }

  @Override
  public Connection doCreateConnection(final String location, final DBInitialiser dbInitialiser)
      throws SQLException {
    // Checked before connecting, because connecting to an H2 file URL can create the file itself.
    // A check made afterwards would never see a new database, and it would not be initialised.
    boolean fileExists = SFFileUtils.fileExists(location + ".mv.db");
    String url = buildFileUrl(location);
    DriverLoader.loadDriver("org.h2.Driver");
    Connection connection = DriverManager.getConnection(url);

    if (!fileExists) {
      logger.info("Creating H2DB Database " + url);
      dbInitialiser.initialise(connection);
    }

    return connection;
  }

  @Override
  public void doShutdown(final String location) {
    String url = buildFileUrl(location) + ";shutdown=true";

    try {
      // If the connection returns normally, the shutdown is logged as failed. Only the exception
      // path counts as success.
      DriverManager.getConnection(url);
      logger.warn("Failed to shutdown database, location: " + location + ", uri: " + url);
    } catch (SQLException ex) {
      // We expect an exception here, all well and good.
      logger.info("Shutdown database, location: " + location + ", uri: " + url);
    }
  }

  @Override
  public String getAutoIncrementIntDataType(int startValue) {
    // For example, startValue 1 gives INTEGER NOT NULL PRIMARY KEY AUTO_INCREMENT 1.
    return "INTEGER NOT NULL PRIMARY KEY AUTO_INCREMENT " + startValue;
  }

  // Database is stored in the temp directory as opposed to persisted to disk.
  private String buildInMemoryUrl(String location) {
    // With temp directory /tmp/h2db and location test, this gives jdbc:h2:mem:/tmp/h2db/test,
    // using the platform separator.
    return "jdbc:h2:mem:" + getDatabasePath(location);
  }

  private static String buildFileUrl(String location) {
    return "jdbc:h2:" + location;
  }

  private String getDatabasePath(String location) {
    return tempDirectory + File.separator + location;
  }
}
