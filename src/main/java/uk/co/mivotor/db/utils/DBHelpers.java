/*
 * Static helpers that build SQL text from table names and TableField name/type pairs, run it
 * through JDBC statements, and send failures to printSQLException. The build methods only return
 * strings; the create, add, drop and change methods run them. Names are concatenated into the SQL
 * unquoted, while separate escape helpers are provided for values and identifiers. Errors are
 * handled in three ways: logged at WARN and swallowed (tableExists, dropTable), logged and
 * rethrown (createTable), or logged at FATAL and turned into a RuntimeException (clearTable).
 */
package uk.co.mivotor.db.utils;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.time.StopWatch;

import uk.co.mivotor.utils.utils.LocalDateUtils;

/**
 * Helper methods for DB based tables
 */
public class DBHelpers {

    private static final Logger logger = LogManager.getLogger(DBHelpers.class);
    
    /**
     * Private constructor; the class is only a holder for static methods.
     */
    private DBHelpers() {}
    
    /**
     * Logs the failing SQL before the exception chain; at FATAL the delegate call throws a
     * RuntimeException wrapping ex, which ends this method there.
     */
    public static void printSQLException(Level level, SQLException ex, String sql) {
        logger.log(level, "SQL Statement " + sql);
        printSQLException(level, ex);
        if (level == Level.FATAL) {
            throw new RuntimeException(ex);
        }
    }

    public static void printSQLException(Level level, SQLException ex) {
        logger.log(level, "====== START OF SQL EXCEPTION CHAIN ======");
        // SQLException is Iterable, so this loop walks the exception and its chained exceptions
        // and their causes.
        for (Throwable e : ex) {
            if (e instanceof SQLException) {
                logger.log(level, "CallStack: ", e);
                logger.log(level, "SQLState: " + ((SQLException) e).getSQLState());
                logger.log(level, "Error Code: " + ((SQLException) e).getErrorCode());
                logger.log(level, "Message: " + e.getMessage());
                Throwable t = ex.getCause();
                while (t != null) {
                    logger.log(level, "Cause: " + t);
                    t = t.getCause();
                }
            }
        }
        logger.log(level, "====== END OF SQL EXCEPTION CHAIN ======");
        // At FATAL, logging is followed by an unchecked exception, so callers never continue after
        // a fatal SQL error.
        if (level == Level.FATAL) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Scans every table in the metadata with no catalog, schema or name filter and compares names
     * ignoring case, so a same-named table in any schema counts. On SQLException it logs at WARN
     * and returns false.
     */
    public static boolean tableExists(Connection connection, String tableName) {
        boolean tableExists = false;
        try {        
            DatabaseMetaData dbm = connection.getMetaData();
            try (ResultSet tables = dbm.getTables(null, null, null, null)) {
                // next() is checked before the flag, so one extra row is read after a match before
                // the loop stops.
                while (tables.next() && !tableExists) {
                    tableExists = tableName.equalsIgnoreCase(tables.getString("TABLE_NAME"));
                }
            }
        } catch (SQLException ex) {
            printSQLException(Level.WARN, ex);

        }
        return tableExists;
    }

    /**
     * Returns true when the query yields at least one row; only the result set is closed here, and
     * the caller keeps ownership of ps.
     */
    public static boolean exists(PreparedStatement ps) throws SQLException {
        boolean exists = false;
        try (ResultSet rs = ps.executeQuery()) {
            exists = rs.next();
        }
        return exists;
    }

    /**
     * Uses the caller's statement and does not close it; a failure, such as a missing table, is
     * logged at WARN with the SQL and ignored.
     */
    public static void dropTable(Statement st, String tableName) {
        String dropTable = String.format("DROP TABLE %s", tableName);

        try {
            st.execute(dropTable);
        } catch (SQLException ex) {
            DBHelpers.printSQLException(Level.WARN, ex, dropTable);
        }

    }

    /**
     * A failed TRUNCATE is logged at FATAL, which throws a RuntimeException; the SQL text is not
     * logged on this path.
     */
    public static void clearTable(Connection connection, String tableName) {
        logger.debug("Truncating table " + tableName);
        try (Statement st = connection.createStatement()) {
            st.execute("TRUNCATE TABLE " + tableName);
        } catch (SQLException ex) {
            DBHelpers.printSQLException(Level.FATAL, ex);
        }
    }

    /**
     * Expects COUNT(*) to return exactly one row; the caller's statement is reused and left open.
     */
    public static int countStar(Statement statement, String tableName) throws SQLException {
        int result = 0;
        try (ResultSet rs = statement.executeQuery("SELECT COUNT(*) FROM " + tableName)) {
            rs.next();
            result = rs.getInt(1);
        }
        return result;
    }

    /**
     * Example: table T with fields (id, INT) and (name, VARCHAR(10)) gives "CREATE TABLE T (id
     * INT, name VARCHAR(10))".
     */
    public static String buildCreateTableSQL(String tableName, List<TableField> fields) {
        List<String> q = new ArrayList<>(fields.size());
        for (TableField field : fields) {
            q.add(field.getFieldName() + " " + field.getFieldType());
        }    
        return new StringBuilder().append("CREATE TABLE ").append(tableName).append(" (").append(StringUtils.join(q, ", ")).append(")").toString();
    }

    /**
     * Example: fields a, b give "INSERT INTO T (a, b) VALUES (?, ?)"; placeholders follow list
     * order, so parameter i+1 binds fields.get(i).
     */
    public static String buildInsertSQL(String tableName, List<TableField> fields) {
        StringBuilder builder = new StringBuilder();
        builder.append("INSERT INTO ");
        builder.append(tableName);
        builder.append(" (");
        builder.append(StringUtils.join(getFieldNames(fields), ", "));
        builder.append(") ");
        builder.append("VALUES (");
        builder.append(StringUtils.join(Collections.nCopies(fields.size(), "?"), ", "));
        builder.append(")");
        return builder.toString();
    }

    /**
     * Example: fields a, b with where-field id give "UPDATE T SET a = ?, b = ? WHERE id = ?"; the
     * where value is parameter fields.size()+1. The fields list must not be empty for the SQL to
     * be valid.
     */
    public static String buildUpdateSQL(String tableName, List<TableField> fields, TableField whereField) {
        StringBuilder builder = new StringBuilder();
        builder.append("UPDATE ");
        builder.append(tableName);
        builder.append(" SET ");
        builder.append(StringUtils.join(getFieldNames(fields), " = ?, "));
        builder.append(" = ? WHERE ");
        builder.append(whereField.getFieldName());
        builder.append(" = ?");
        return builder.toString();
    }


    /**
     * Logs the SQL and rethrows the original exception, so the caller still sees the failure.
     */
    public static void createTable(Connection connection, String tableName, List<TableField> fields) throws SQLException {
        String dbString = buildCreateTableSQL(tableName, fields);
        logger.debug("Creating table " + tableName + " with sql: " + dbString);
        try (Statement st = connection.createStatement()) {
            st.execute(dbString);
        } catch (SQLException ex) {
            DBHelpers.printSQLException(Level.WARN, ex, dbString);
            throw ex;
        }
    }


    /**
     * A failed drop is ignored, for example when the index does not exist yet on a first build; a
     * failed create still propagates.
     */
    public static void rebuildIndex(Connection connection, String indexName, String tableName, List<TableField> fields) throws SQLException {
        try {
            dropIndex(connection, indexName);
        } catch (SQLException ex) {
        }

        createIndex(connection, indexName, tableName, fields);
    }


    public static void createIndex(Connection connection, String indexName, String tableName, List<TableField> fields) throws SQLException {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE INDEX ");
        builder.append(indexName);
        builder.append(" ON ");
        builder.append(tableName);
        builder.append(" (");
        List<String> fieldNames = new ArrayList<>(fields.size());
        for (TableField field : fields) {
            fieldNames.add(field.getFieldName());
        }
        // Names are joined with "," and no space, for example "CREATE INDEX IX ON T (a,b)".
        builder.append(StringUtils.join(fieldNames, ","));
        builder.append(")");

        String sql = builder.toString();

        logger.debug("Creating index with sql: " + sql);

        StopWatch trackTime = new StopWatch();
        trackTime.start();

        try (Statement st = connection.createStatement()) {
            st.execute(sql);
        }

        logger.debug("Created index " + indexName + " in " + trackTime.getResult());
    }

    /**
     * Only the index name is given, with no table.
     */
    public static void dropIndex(Connection connection, String indexName) throws SQLException {
        StringBuilder builder = new StringBuilder();
        builder.append("DROP INDEX ");
        builder.append(indexName);
        String sql = builder.toString();

        logger.debug("Dropping index with sql: " + sql);

        StopWatch trackTime = new StopWatch();
        trackTime.start();

        try (Statement st = connection.createStatement()) {
            st.execute(sql);
        }

        logger.debug("Dropped index " + indexName + " in " + trackTime.getResult());
    }

    /**
     * The constraint is named table_field, for example ORDERS_CUST_ID, so a second foreign key on
     * the same column of the same table would reuse that name. ON DELETE CASCADE removes
     * referencing rows when the referenced row is deleted.
     */
    public static void addForeignKey(Connection connection, String tableName, TableField tableField, String referencedTable,
            TableField referencedTableField) throws SQLException {

        StringBuilder builder = new StringBuilder();
        builder.append("ALTER TABLE ");
        builder.append(tableName);
        builder.append(" ADD CONSTRAINT ");
        builder.append(tableName);
        builder.append("_");
        builder.append(tableField.getFieldName());
        builder.append(" Foreign Key (");
        builder.append(tableField.getFieldName());
        builder.append(") REFERENCES ");
        builder.append(referencedTable);
        builder.append(" (");
        builder.append(referencedTableField.getFieldName());
        builder.append(") ON DELETE CASCADE");

        String sql = builder.toString();
        logger.debug("Adding Foreign key with sql: " + sql);
        try (Statement st = connection.createStatement()) {
            st.execute(sql);
        }
    }
    
   
    public static void createColumn(Connection connection, String tableName, TableField field) throws SQLException {
        // Wraps the single field in a one-element list so both methods share one code path.
        createColumns(connection, tableName, Arrays.asList(field));
    }
    
    /**
     * Runs one ALTER per field on a shared statement; if a later ALTER throws, the earlier ones
     * have already been executed.
     */
    public static void createColumns(Connection connection, String tableName, List<TableField> fields) throws SQLException {
        try (Statement st = connection.createStatement()) {
            for (TableField field : fields) {
                StringBuilder builder = new StringBuilder();
                builder.append("ALTER TABLE ");
                builder.append(tableName);
                builder.append(" ADD COLUMN ");
                builder.append(field.getFieldName() + " " + field.getFieldType());
                String sql = builder.toString();
                logger.debug("Creating columns with sql: " + sql);
                st.execute(sql);
            }
        }
    }

    /**
     * Batches four statements: add a temporary column, copy the old values into it as trimmed
     * text, drop the original column, then rename the temporary column to the original name. The
     * order matters: values must be copied before the drop, and the drop must free the name before
     * the rename. For a column "price", the temporary column is "price_new".
     */
    public static void changeColumnTypeToString(Connection connection, String tableName, String columnToExtend) throws SQLException {
        String tempColumnName = columnToExtend + "_new";
        String originalColumnName = columnToExtend;

        try (Statement st = connection.createStatement()) {
            StringBuilder builder = new StringBuilder();
            builder.append("ALTER TABLE ");
            builder.append(tableName);
            builder.append(" ADD COLUMN ");
            builder.append(tempColumnName);
            builder.append(" ");
            // DEFAULT '' NOT NULL gives existing rows a value when the column is added, before the
            // UPDATE fills it.
            builder.append("VARCHAR(10000) DEFAULT '' NOT NULL");
            builder.append(" ");
            String sql = builder.toString();
            logger.debug("Changing to string column with sql:\n" + sql);
            st.addBatch(sql);

            builder = new StringBuilder();
            builder.append("UPDATE ");
            builder.append(tableName);
            builder.append(" SET ");
            builder.append(tempColumnName);
            builder.append("=");
            // CHAR turns the old value into character text, and TRIM removes the padding around
            // it.
            builder.append(" TRIM(CHAR(" + originalColumnName + "))");
            builder.append(" ");

            sql = builder.toString();
            logger.debug("\n" + sql);
            st.addBatch(sql);

            builder = new StringBuilder();
            builder.append("ALTER TABLE ");
            builder.append(tableName);
            builder.append(" DROP COLUMN ");
            builder.append(originalColumnName);
            builder.append(" ");

            sql = builder.toString();
            logger.debug("\n" + sql);
            st.addBatch(sql);

            builder = new StringBuilder();
            builder.append("RENAME COLUMN ");
            builder.append(tableName);
            builder.append(".");
            builder.append(tempColumnName);
            builder.append(" TO ");
            builder.append(originalColumnName);
            builder.append(" ");

            sql = builder.toString();
            logger.debug("\n" + sql);
            st.addBatch(sql);

            // All four statements are sent together, and the explicit commit then finishes the
            // change.
            st.executeBatch();
            connection.commit();
        }
    }

    /**
     * Keeps list order; buildInsertSQL and buildUpdateSQL depend on this so column names line up
     * with parameter positions.
     */
    private static List<String> getFieldNames(List<TableField> fields) {
        List<String> fieldNames = new ArrayList<>(fields.size());
        fields.forEach(field-> {
            fieldNames.add(field.getFieldName());
        });
        return fieldNames;
    }

    /**
     * Format query strings
     *
     * @param builder StringBuilder to use
     * @param pattern Message pattern
     * @param args Arguments to interpolate
     */
    public static void format(StringBuilder builder, String pattern, Object... args) {
        // Each argument is turned into a String first, so MessageFormat inserts numbers as plain
        // text; for example, 1234 stays "1234" instead of the locale-grouped "1,234". A null
        // argument fails at toString.
        builder.append(MessageFormat.format(pattern, Arrays.asList(args).stream()
                .map(arg -> arg.toString())
                .collect(Collectors.toList()).toArray()));
    }

    public static Timestamp toSQLTimeStamp(LocalDateTime dateTime) {
        // Timestamp's long constructor takes milliseconds since the epoch, which is the value the
        // conversion must supply.
        return new java.sql.Timestamp(LocalDateUtils.toTimeStamp(dateTime));
    }
    
    public static String escapeString(String toEscape) {
        // Doubles single quotes for use inside a SQL string literal; for example, it's becomes
        // it''s.
        return toEscape.replaceAll("'", "''");
    }
    
    public static String safeSql(String value) {
        // Spaces become underscores, then every run of characters outside letters, digits and
        // underscore is removed; for example, "my table-1" becomes "my_table1".
        return value.replaceAll(" ", "_").replaceAll("[^a-zA-Z0-9_]+", "");
    }

    public static String escapeDoubleQuote(String toEscape) {
        // Doubles double quotes for use inside a quoted identifier; for example, a"b becomes a""b.
        return toEscape.replaceAll("\"", "\"\"");
    }

}
