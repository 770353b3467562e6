/*
 * Describes one table column by its name and SQL type text, together with a RowGetter that pulls
 * the column's value from an input object and a DbInputOutputType that provides the
 * StatementSetter binding that value. Insert and select code walks a list of these in order,
 * pairing getter and setter per placeholder.
 */
package uk.co.mivotor.db.utils;

import java.util.Objects;

public class TableField {

  private final String fieldName;
  private final String fieldType;
  private final RowGetter rowGetter;

  private final DbInputOutputType inputOutputType;

  public TableField(
      final String fieldName,
      final String fieldType,
      final RowGetter rowGetter,
      final DbInputOutputType inputOutputType) {
    this.fieldName = fieldName;
    this.fieldType = fieldType;
    this.rowGetter = rowGetter;
    this.inputOutputType = inputOutputType;
  }

  public TableField(
      final String fieldName, final String fieldType, final DbInputOutputType inputOutputType) {
    // Uses the input object itself as the column value, for a row whose whole value goes into one
    // column.
    this(fieldName, fieldType, (input) -> input, inputOutputType);
  }

  public String getFieldName() {
    return fieldName;
  }

  public String getFieldType() {
    return fieldType;
  }

  /**
   * Delegated to the input/output type, so fields with the same type share a setter.
   */
  public StatementSetter getStatementSetter() {
    return inputOutputType.getStatementSetter();
  }

  public RowGetter getRowGetter() {
    return rowGetter;
  }

  public DbInputOutputType getDbInputOutputType() {
    return inputOutputType;
  }

  @Override
  public int hashCode() {
    // Always throws, so a TableField cannot be used as a key in a hash-based collection.
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean equals(final Object o) {
    boolean result = false;

    if (this == o) {
      return true;
    }
    if (o instanceof TableField) {

      TableField tableField = (TableField) o;

      // Only name and type are compared. Two fields with different getters or input/output types
      // are still equal.
      result =
          Objects.equals(fieldName, tableField.fieldName)
              && Objects.equals(fieldType, tableField.fieldType);
    }

    return result;
  }

  @Override
  public String toString() {
    return "TableField [mFieldName=" + fieldName + ", mFieldType=" + fieldType + "]";
  }
}
