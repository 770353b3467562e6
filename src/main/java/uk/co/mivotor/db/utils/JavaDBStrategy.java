/*
 * Creates, initialises and shuts down embedded Derby databases, either in memory or at a file
 * location. The two constructors set Derby's error-log system properties: one sends the log to
 * rolling files, and the other sends it to the DEV_NULL stream. Create URLs carry create=true so
 * that Derby makes a missing database. File mode runs the DBInitialiser only when the location did
 * not exist beforehand. Shutdown and drop are requested through special connection URLs, and Derby
 * reports success by throwing an SQLException.
 */
package uk.co.mivotor.db.utils;

import java.io.OutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.io.SFFileUtils;
import uk.co.mivotor.utils.utils.DigitalStorageConversions;

public class JavaDBStrategy extends AbstractDBStrategy {

  private static final Logger logger = LogManager.getLogger(JavaDBStrategy.class);
  /**
   * Ten megabytes converted to bytes, rounded to a whole number and kept as text, because system
   * property values are strings.
   */
  private static final String logFileLimit =
      Long.toString(
          Math.round(DigitalStorageConversions.convert(10.0,
              DigitalStorageConversions.Unit.MB, DigitalStorageConversions.Unit.BYTES)
          ));

  /**
   * Public and static because Derby finds the error stream by the class and field name given in
   * derby.stream.error.field.
   */
  public static final OutputStream DEV_NULL =
      new OutputStream() {
        @Override
        public final void write(int b) {
          // discards the Derby log output
        }
      };

  /**
   * These are JVM-wide system properties, so they affect every Derby database in the process.
   * Derby keeps up to 5 log files, named through the %g generation number in the pattern.
   */
  public JavaDBStrategy(final String logFileDirectory) {
    System.setProperty("derby.stream.error.style", "rollingFile");
    System.setProperty("derby.stream.error.rollingFile.count", "5");
    System.setProperty("derby.stream.error.rollingFile.limit", logFileLimit);
    System.setProperty("derby.stream.error.rollingFile.pattern", logFileDirectory + "/derby-%g.log");
  }

  public JavaDBStrategy() {
    // This resolves to uk.co.mivotor.db.utils.JavaDBStrategy.DEV_NULL, the field Derby writes its
    // log to.
    System.setProperty("derby.stream.error.field", getClass().getCanonicalName() + ".DEV_NULL");
  }

  @Override
  public Connection doCreateInMemoryConnection(String location, DBInitialiser dbInitialiser)
      throws SQLException {
    String url = buildInMemoryUrl(location) + ";create=true";

    DriverLoader.loadDriver("org.apache.derby.jdbc.EmbeddedDriver");
    Connection connection = DriverManager.getConnection(url);

    dbInitialiser.initialise(connection);

    return connection;
  }

  @Override
  public void doInMemoryShutdown(String location) {
    String url = buildInMemoryUrl(location) + ";drop=true";

    try {
      // A successful drop is signalled by an SQLException, so a normal return is logged as a
      // failure and the expected exception is ignored.
      DriverManager.getConnection(url);
      logger.warn(
          "Failed to shutdown in memory database, location: " + location + ", uri: " + url);
    } catch (SQLException ex) {
      // We expect an exception here
    }
  }

  @Override
  public Connection doCreateConnection(final String location, final DBInitialiser dbInitialiser)
      throws SQLException {

    // Derby stores a database as a directory at location. This is checked before create=true can
    // make it, so an existing database is not initialised again.
    boolean fileExists = SFFileUtils.fileExists(location);
    String url = buildFileUrl(location) + ";create=true";

    DriverLoader.loadDriver("org.apache.derby.jdbc.EmbeddedDriver");
    Connection connection = DriverManager.getConnection(url);

    if (!fileExists) {
      logger.info("Creating JavaDB Database " + url);
      dbInitialiser.initialise(connection);
    }

    return connection;
  }

  @Override
  public void doShutdown(final String location) {
    String url = buildFileUrl(location) + ";shutdown=true";

    try {
      // As with the drop, a normal return means Derby did not shut down; the exception is its
      // success signal.
      DriverManager.getConnection(url);
      logger.warn("Failed to shutdown database, location: " + location + ", uri: " + url);
    } catch (SQLException ex) {
      logger.info("Shutdown database, location: " + location + ", uri: " + url);
    }
  }

  @Override
  public String getAutoIncrementIntDataType(int startValue) {
    // For example, startValue 10 gives INTEGER NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY
    // (START WITH 10, INCREMENT BY 1).
    return "INTEGER NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY (START WITH "
        + startValue
        + ", INCREMENT BY 1)";
  }

  private static String buildInMemoryUrl(String location) {
    return "jdbc:derby:memory:" + location;
  }

  private static String buildFileUrl(String location) {
    return "jdbc:derby:" + location;
  }
}
