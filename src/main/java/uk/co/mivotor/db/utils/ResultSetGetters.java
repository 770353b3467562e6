/*
 * Shared ResultSetGetter lambdas, one per column type, each reading a column by the argument
 * passed to the matching JDBC ResultSet getter.
 */
package uk.co.mivotor.db.utils;

import java.sql.Clob;
import java.sql.ResultSet;

public class ResultSetGetters {

  private ResultSetGetters() {
  }

  public static final ResultSetGetter BOOL_GETTER =
      (resultSet, s) -> resultSet.getBoolean(s);

  public static final ResultSetGetter INT_GETTER =
      (resultSet, s) -> resultSet.getInt(s);

  public static final ResultSetGetter FLOAT_GETTER =
      (resultSet, s) -> resultSet.getFloat(s);

  public static final ResultSetGetter DOUBLE_GETTER =
      (resultSet, s) -> resultSet.getDouble(s);

  public static final ResultSetGetter LONG_GETTER =
      (resultSet, s) -> resultSet.getLong(s);

  public static final ResultSetGetter STRING_GETTER =
      (resultSet, s) -> resultSet.getString(s);

  public static final ResultSetGetter TIMESTAMP_GETTER =
      (resultSet, s) -> resultSet.getTimestamp(s).getTime();

  public static final ResultSetGetter CLOB_GETTER =
      (resultSet, s) -> {
        Clob clob = resultSet.getClob(s);
        // Clob positions start at 1, so this reads the whole content as a String. Its length is
        // cast to int for getSubString.
        return clob.getSubString(1L, (int) clob.length());
      };
}
