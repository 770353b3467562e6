/*
 * Builds one parameterised UPDATE statement at construction and reuses it to write an entity's
 * values. The SQL has one placeholder per set field, followed by whatever placeholders the
 * caller's where expression contains. The update method binds the set fields first and the where
 * fields after them, each in list order.
 */
package uk.co.mivotor.db.utils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The class is responsible for executing sql update statement
 *
 */
public class UpdateStatement<E>
{
  private static final Logger log = LogManager.getLogger(UpdateStatement.class);

  private final PreparedStatement statement;
  private final List<TableField> setFields;
  private final List<TableField> whereFields;

  public UpdateStatement(Connection connection, String table, List<TableField> setFields, List<TableField> whereFields, String whereExpression) throws SQLException
  {
    // The statement is prepared only once, here. The where expression is appended verbatim, so its
    // placeholders must match whereFields in count and order.
    this.statement = connection.prepareStatement(buildSql(table, setFields, whereExpression));
    this.setFields = setFields;
    this.whereFields = whereFields;
  }

  public int update(E entity) throws SQLException
  {
    statement.clearParameters();

    for (int index = 0; index < setFields.size(); ++index)
    {
      setFields.get(index).getStatementSetter().set(statement, index + 1, setFields.get(index).getRowGetter().get(entity));
    }

    for (int index = 0; index < whereFields.size(); ++index)
    {
      // Where parameters follow the set parameters: with 3 set fields, the first where field binds
      // to index 4.
      whereFields.get(index).getStatementSetter().set(statement, setFields.size() + index + 1, whereFields.get(index).getRowGetter().get(entity));
    }

    statement.execute();

    // Returns the number of rows the database reports as changed, for example 0 when no row
    // matches the where expression.
    return statement.getUpdateCount();
  }

  private static String buildSql(String table, List<TableField> setFields, String whereExpression)
  {
    StringBuilder sql = new StringBuilder();

    sql.append("UPDATE ");
    sql.append(table);
    sql.append(" SET ");
    for (int index = 0; index < setFields.size(); ++index)
    {
      sql.append(setFields.get(index).getFieldName());

      sql.append(" = ?");
      // A comma follows every column except the last, giving for example UPDATE t SET a = ?, b = ?
      // WHERE ...
      if (index < setFields.size() - 1)
      {
        sql.append(", ");
      }
    }

    sql.append(" WHERE ");
    sql.append(whereExpression);

    log.debug("Update sql=" + sql.toString());

    return sql.toString();
  }
}
