package uk.co.mivotor.db.utils;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads the named column of the current row.
 */
@FunctionalInterface
public interface ResultSetGetter {
  /**
   * The result set must already be on a row, for example after next() returned true.
   */
  Object get(ResultSet resultSet, String columnName) throws SQLException;
}
