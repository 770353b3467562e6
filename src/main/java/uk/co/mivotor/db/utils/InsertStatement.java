/*
 * Wraps one prepared INSERT for a table and fills its placeholders from an object of type E, using
 * each TableField's row getter and statement setter in list order. A single insert returns the
 * first generated key as an int. Batch mode must be called in this order: startBatch, then
 * insertBatch repeatedly, then endBatch, which flushes the remainder and restores auto-commit.
 */
package uk.co.mivotor.db.utils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

public class InsertStatement<E> {

  private final Connection connection;
  protected final List<TableField> mFields;
  protected PreparedStatement mStatement;
  /**
   * The number of rows added since the last flush. It is reset by executeBatch.
   */
  private int batchCount;

  public InsertStatement(
      final Connection connection,
      final String tableName,
      final List<TableField> tableFields)
      throws SQLException {
    String sql = DBHelpers.buildInsertSQL(tableName, tableFields);
    mStatement = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
    this.connection = connection;
    mFields = tableFields;
  }

  public int insert(E input) throws SQLException {
    mStatement.clearParameters();
    bindParameters(input);
    mStatement.execute();

    return fetchGeneratedKey();
  }

  public void startBatch() throws SQLException {
    mStatement.clearParameters();
    connection.setAutoCommit(false);
  }

  public void insertBatch(E input) throws SQLException {
    bindParameters(input);
    // The current row is bound before any flush, and executeBatch does not clear parameters, so
    // the row is still there for addBatch. Tracing from 0: rows 1 to 1001 are queued, and row 1002
    // first flushes those 1001 rows and then becomes the first of the next batch.
    if (batchCount > 1000) {
      executeBatch();
    }
    mStatement.addBatch();
    batchCount++;
  }

  public void executeBatch() throws SQLException {
    mStatement.executeBatch();
    connection.commit();
    batchCount = 0;
  }

  public void endBatch() throws SQLException {
    batchCount = 0;
    executeBatch();
    connection.setAutoCommit(true);
  }

  private void bindParameters(final E input) throws SQLException {
    // Placeholder i + 1 gets field i, because JDBC indexes start at 1. The field list order must
    // therefore match the column order of the SQL built from it.
    for (int i = 0; i < mFields.size(); i++) {
      mFields
          .get(i)
          .getStatementSetter()
          .set(
              mStatement, i + 1, (mFields.get(i)).getRowGetter().get(input));
    }
  }

  /**
   * Reads the key from column 1 of the generated-keys row, as requested with
   * RETURN_GENERATED_KEYS.
   */
  private int fetchGeneratedKey() throws SQLException {
    try (ResultSet rs = mStatement.getGeneratedKeys()) {
      rs.next();
      return rs.getInt(1);
    }
  }
}
