package uk.co.mivotor.db.utils;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Binds a value to the statement parameter at index, counted from 1.
 */
@FunctionalInterface
public interface StatementSetter {
  /**
   * value comes as an Object, so each setter chooses the matching setXxx call.
   */
  void set(PreparedStatement statement, int index, Object value) throws SQLException;
}
