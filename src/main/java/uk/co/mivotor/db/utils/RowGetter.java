package uk.co.mivotor.db.utils;

/**
 * Takes a column's value from the object that a row is written from.
 */
@FunctionalInterface
public interface RowGetter {
  /**
   * row is the object being written; the result fills one column.
   */
  Object get(Object row);
}
