/*
 * Creates, initialises and shuts down HyperSQL databases either in memory, named by a path under a
 * lazily created per-instance temp directory, or as files at a caller-given location. Both create
 * methods load the HSQLDB driver, connect, and give the connection to the DBInitialiser. File mode
 * does this only when the location's .properties file did not exist before connecting. Both
 * shutdown methods open a fresh connection to the same URL and issue the SQL SHUTDOWN statement,
 * and the in-memory one then deletes the temp path.
 */
package uk.co.mivotor.db.utils;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.io.SFFileUtils;

public class HyperSqlDbStrategy extends AbstractDBStrategy {

  private static final Logger logger = LogManager.getLogger(HyperSqlDbStrategy.class);
  /**
   * Shared by the in-memory create and shutdown methods through getDatabasePath. It stays null
   * until the first in-memory create succeeds in making the directory.
   */
  private String tempDirectory;

  @Override
  Connection doCreateInMemoryConnection(String location, DBInitialiser dbInitialiser)
      throws SQLException {

    if (tempDirectory == null) {
      try {
        tempDirectory = SFFileUtils.createTempDirectory("hypersql").getAbsolutePath();
      } catch (IOException e) {
        logger.fatal("createTempDir failed ", e);
      }
    }

    String url = buildInMemoryUrl(location);

    DriverLoader.loadDriver("org.hsqldb.jdbcDriver");
    Connection connection = DriverManager.getConnection(url);

    dbInitialiser.initialise(connection);
    return connection;
  }

  @Override
  public void doInMemoryShutdown(String location) {
    // SHUTDOWN closes the database and every connection to it.
    String url = buildInMemoryUrl(location);

    // The extra connection exists only to run SHUTDOWN. Try-with-resources closes it and the
    // statement even when execute throws, and a failure is logged rather than rethrown.
    try (Connection connection = DriverManager.getConnection(url);
        Statement statement = connection.createStatement()) {
      statement.execute("SHUTDOWN");
    } catch (SQLException ex) {
      logger.warn(
          "Failed to shutdown in memory database, location: " + location + ", uri: " + url, ex);
    }

    // The temp path is deleted even when the shutdown did not report success.
    SFFileUtils.forceDelete(getDatabasePath(location));
  }

  @Override
  public Connection doCreateConnection(final String location, final DBInitialiser dbInitialiser)
      throws SQLException {
    // The location + .properties file is treated as the marker of an existing database. It is read
    // before connecting because the connection can create a new database, so checking afterwards
    // would skip the initialiser.
    boolean fileExists = SFFileUtils.fileExists(location + ".properties");

    String url = buildFileUrl(location);
    DriverLoader.loadDriver("org.hsqldb.jdbcDriver");
    Connection connection = DriverManager.getConnection(url);

    if (!fileExists) {
      logger.info("Creating HyperSql Database " + url);
      dbInitialiser.initialise(connection);
    }

    return connection;
  }

  @Override
  public void doShutdown(final String location) {
    // Unlike the H2 strategy, no shutdown flag goes in the URL; the shutdown is requested by the
    // statement below.
    String url = buildFileUrl(location);

    try (Connection connection = DriverManager.getConnection(url);
        Statement statement = connection.createStatement()) {
      // SHUTDOWN closes the database and every connection to it.
      statement.execute("SHUTDOWN");
      logger.info("Shutdown database, location: " + location + ", uri: " + url);
    } catch (SQLException ex) {
      logger.warn("Failed to shutdown database, location: " + location + ", uri: " + url, ex);
    }
  }

  @Override
  public String getAutoIncrementIntDataType(int startValue) {
    // For example, startValue 100 gives INTEGER NOT NULL PRIMARY KEY AUTO_INCREMENT 100.
    return "INTEGER NOT NULL PRIMARY KEY AUTO_INCREMENT " + startValue;
  }

  private String buildInMemoryUrl(String location) {
    // With temp directory /tmp/hypersql and location test, this gives
    // jdbc:hsqldb:mem:/tmp/hypersql/test, the same path string that shutdown deletes.
    return "jdbc:hsqldb:mem:" + getDatabasePath(location);
  }

  private static String buildFileUrl(String location) {
    return "jdbc:hsqldb:file:" + location;
  }

  private String getDatabasePath(String location) {
    return tempDirectory + File.separator + location;
  }
}
