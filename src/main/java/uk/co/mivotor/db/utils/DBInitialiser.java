package uk.co.mivotor.db.utils;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Sets up a newly created database, for example by creating its tables.
 */
@FunctionalInterface
public interface DBInitialiser {
  /**
   * Called with the new database's connection; an SQLException goes back to the caller.
   */
  void initialise(Connection connection) throws SQLException;
}
