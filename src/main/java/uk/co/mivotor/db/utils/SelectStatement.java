/*
 * Builds SELECT queries and turns result rows into objects through a RowCreator. An instance
 * prepares one SELECT from a table name, a select list, an optional field-name modifier and an
 * optional WHERE predicate, keeping the WHERE TableFields to bind parameters from an input object.
 * Static helpers run a PreparedStatement, or a plain Statement with a query string, and either
 * collect one object per row or pass each row to a Consumer. Every path reads through
 * try-with-resources, so the ResultSet is closed when reading ends.
 */
package uk.co.mivotor.db.utils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SelectStatement<E> {

  private static final Logger logger = LogManager.getLogger(SelectStatement.class);

  private final PreparedStatement statement;
  private final RowCreator<E> rowCreator;
  private final List<TableField> fields;

  /**
   * Prepares a query statement selecting the given fields from the passed table, each field name
   * passed through the modifier, and returning rows represented by E.
   */
  public SelectStatement(
      final Connection connection,
      final String tableName,
      final RowCreator<E> rowCreator,
      final List<TableField> selectList,
      final FieldStringModifier fieldStringModifier)
      throws SQLException {
    // Passes an empty WHERE predicate and an empty where list, so getResults(input) binds nothing
    // for this form.
    this(
        connection,
        rowCreator,
        buildSelectSql(tableName, selectList, fieldStringModifier, ""),
        new ArrayList<>());
  }

  public SelectStatement(
      final Connection connection,
      final String tableName,
      final RowCreator<E> rowCreator,
      final List<TableField> selectList)
      throws SQLException {
    this(
        connection,
        rowCreator,
        buildSelectSql(tableName, selectList, new IdentityFieldModifier(), ""),
        new ArrayList<>());
  }

  public SelectStatement(
      final Connection connection,
      final String tableName,
      final RowCreator<E> rowCreator,
      final List<TableField> selectList,
      final List<TableField> whereList,
      final String where)
      throws SQLException {
    // Placeholders in where are filled from whereList in order. For example, where "age > ? AND
    // name = ?" needs the age field first and the name field second.
    this(
        connection,
        rowCreator,
        buildSelectSql(tableName, selectList, new IdentityFieldModifier(), where),
        whereList);
  }

  private SelectStatement(
      final Connection connection,
      final RowCreator<E> rowCreator,
      final String querySql,
      final List<TableField> whereList)
      throws SQLException {
    // The statement is prepared once and reused by every getResults call on this instance.
    statement = connection.prepareStatement(querySql);
    this.rowCreator = rowCreator;
    fields = whereList;
  }

  public static <E> List<E> getResults(
      final PreparedStatement statement, final RowCreator<E> rowCreator) throws SQLException {
    return collectRows(statement::executeQuery, rowCreator);
  }

  public static <E> List<E> getResults(
      final Statement statement, final String query, final RowCreator<E> rowCreator)
      throws SQLException {
    // Neither static runner closes the Statement it is given; only the ResultSet is closed here.
    return collectRows(() -> statement.executeQuery(query), rowCreator);
  }

  public static void consumeResults(

      final Statement statement, final String query, final Consumer<ResultSet> consumer)
      throws SQLException {
    ResultSupplier resultSupplier = () -> statement.executeQuery(query);

    // The consumer gets the same ResultSet moved to each row in turn. Any data it needs must be
    // read inside accept, because the set is closed on return.
    try (ResultSet resultSet = resultSupplier.execute()) {
      while (resultSet.next()) {
        consumer.accept(resultSet);
      }
    }
  }

  public List<E> getResults() throws SQLException {
    return getResults(statement, rowCreator);
  }

  public List<E> getResults(final E input) throws SQLException {
    // Binds each where field from input at placeholder i + 1 before running the prepared query.
    // Bound values stay on the statement for later calls.
    for (int i = 0; i < fields.size(); i++) {
      fields
          .get(i)
          .getStatementSetter()
          .set(
                  statement, i + 1, fields.get(i).getRowGetter().get(input));
    }

    return getResults(statement, rowCreator);
  }

  private static <E> List<E> collectRows(
      final ResultSupplier resultSupplier, final RowCreator<E> rowCreator) throws SQLException {
    List<E> rows = new ArrayList<>();

    try (ResultSet resultSet = resultSupplier.execute()) {
      while (resultSet.next()) {
        // The row is built while the cursor is on it, so createRow must copy what it needs out of
        // the ResultSet.
        rows.add(rowCreator.createRow(resultSet));
      }
    }

    return rows;
  }

  private static String buildSelectSql(
      final String tableName,
      final List<TableField> selectList,
      final FieldStringModifier fieldStringModifier,
      String wherePredicate) {
    StringBuilder queryStringBuilder = new StringBuilder();
    queryStringBuilder.append("SELECT ");

    for (int i = 0; i < selectList.size(); i++) {
      // Each name passes through the modifier, so a caller can wrap or rename columns. For
      // example, fields id and name on table people give SELECT id, name FROM people.
      queryStringBuilder.append(fieldStringModifier.modify(selectList.get(i).getFieldName()));
      if (i < selectList.size() - 1) {
        queryStringBuilder.append(", ");
      }
    }

    queryStringBuilder.append(" FROM ");
    queryStringBuilder.append(tableName);

    // An empty predicate adds no WHERE clause. Otherwise the text is appended as given, for
    // example SELECT id FROM people WHERE id = ?.
    if (!wherePredicate.isEmpty()) {
      queryStringBuilder.append(" WHERE ");
      queryStringBuilder.append(wherePredicate);
    }

    final String querySql = queryStringBuilder.toString();

    logger.debug("sql: " + querySql);
    return querySql;
  }

  public interface RowCreator<E> {

    E createRow(final ResultSet resultSet) throws SQLException;
  }

  private interface ResultSupplier {

    ResultSet execute() throws SQLException;
  }

  /**
   * Leaves field names unchanged. Used by the constructors that take no modifier.
   */
  static final class IdentityFieldModifier
      implements SelectStatement.FieldStringModifier {

    @Override
    public final String modify(String s) {
      return s;
    }
  }

  public interface FieldStringModifier {

    String modify(String original);
  }
}
