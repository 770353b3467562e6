/*
 * Holds SQL column type strings for table definitions, builders for VARCHAR types of a chosen
 * length, and a fixed map from Java wrapper class simple names to SQL types.
 */
package uk.co.mivotor.db.utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TableFieldDataType {

  /**
   * The STRING constants below write 10000 as a literal, so changing this value does not change
   * them.
   */
  public static final int DEFAULT_MAX_STRING_LENGTH = 10000;

  public static final String ID_NOT_GENERATED = "INTEGER NOT NULL PRIMARY KEY";
  public static final String TIMESTAMP = "TIMESTAMP NOT NULL";
  public static final String INT = "INT";
  public static final String INT_NOT_NULL = "INTEGER NOT NULL";
  public static final String LONG = "BIGINT";
  public static final String FLOAT = "FLOAT";
  public static final String DOUBLE_PRECISION = "DOUBLE PRECISION";
  public static final String DOUBLE_PRECISION_NOT_NULL_DEFAULT_ZERO =
      "DOUBLE PRECISION DEFAULT 0 NOT NULL";

  public static final String STRING = "VARCHAR(10000)";
  public static final String STRING_UNIQUE = "VARCHAR(10000) UNIQUE";
  public static final String STRING_NOT_NULL_DEFAULT_EMPTY =
      "VARCHAR(10000) DEFAULT '' NOT NULL";

  public static final String BOOLEAN_NOT_NULL_DEFAULT_FALSE = "BOOLEAN DEFAULT FALSE NOT NULL";

  /**
   * Keyed by simple class names, for example "String" maps to VARCHAR(10000). Only String, Float,
   * Long and Integer are present; any other key returns null, and the map cannot be modified.
   */
  public static final Map<String, String> MAP;

  static {
    Map<String, String> typeMap = new HashMap<>();
    typeMap.put(String.class.getSimpleName(), STRING);
    typeMap.put(Float.class.getSimpleName(), FLOAT);
    typeMap.put(Long.class.getSimpleName(), LONG);
    typeMap.put(Integer.class.getSimpleName(), INT);

    MAP = Collections.unmodifiableMap(typeMap);
  }

  private TableFieldDataType() {
  }

  public static String string(final int length) {
    // For example, string(255) gives VARCHAR(255), and stringNotNullDefaultEmpty(255) gives
    // VARCHAR(255) DEFAULT '' NOT NULL.
    return "VARCHAR(" + length + ")";
  }

  public static String stringNotNullDefaultEmpty(final int length) {
    return string(length) + " DEFAULT '' NOT NULL";
  }
}
