package uk.co.mivotor.db.utils;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * How to open and close databases of one embedded engine, on disk or in memory, and the SQL that
 * differs between engines.
 */
public interface DBStrategy {

  /**
   * The initialiser runs only when the database does not exist yet.
   */
  Connection createConnection(String dirPath, String connectionName, DBInitialiser initialiser) throws SQLException;

  /**
   * Closes the on-disk database that was opened for dirPath.
   */
  void shutdown(String dirPath);

  /**
   * The in-memory counterpart of createConnection, keyed by the same dirPath.
   */
  Connection createInMemoryConnection(String dirPath, DBInitialiser initialiser) throws SQLException;

  /**
   * Pairs with createInMemoryConnection, as shutdown pairs with createConnection.
   */
  void inMemoryShutdown(String dirPath);

  /**
   * Column type for an integer primary key numbered by the database from startValue.
   */
  String getAutoIncrementIntDataType(int startValue);
}
