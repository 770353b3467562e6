/*
 * Shared StatementSetter lambdas, one per column type, that cast the value to its wrapper type and
 * bind it at a JDBC parameter index. A value of the wrong type throws ClassCastException.
 */
package uk.co.mivotor.db.utils;

import java.sql.Clob;
import java.sql.Timestamp;

public class TableSetters {
    private TableSetters() {
    }

    public static final StatementSetter BOOL_SETTER = (statement, index, value) -> statement.setBoolean(index,
            (Boolean) value);

    public static final StatementSetter INT_SETTER = (statement, index, value) -> statement.setInt(index,
            (Integer) value);

    public static final StatementSetter FLOAT_SETTER = (statement, index, value) -> statement.setFloat(index,
            (Float) value);

    public static final StatementSetter DOUBLE_SETTER = (statement, index, value) -> statement.setDouble(index,
            (Double) value);

    public static final StatementSetter LONG_SETTER = (statement, index, value) -> statement.setLong(index,
            (Long) value);

    public static final StatementSetter STRING_SETTER = (statement, index, value) -> statement.setString(index,
            (String) value);

    /**
     * Expects epoch milliseconds as a Long, for example 0L binds the Timestamp for
     * 1970-01-01T00:00Z. This is the format TIMESTAMP_GETTER returns.
     */
    public static final StatementSetter TIMESTAMP_SETTER = (statement, index, value) -> statement.setTimestamp(index,
            new Timestamp((Long) value));

    public static final StatementSetter CLOB_SETTER = (statement, index, value) -> {
        // The Clob is created on the statement's own connection and filled from position 1, the
        // first character, before it is bound.
        Clob clob = statement.getConnection().createClob();
        clob.setString(1L, (String) value);
        statement.setClob(index, clob);
    };
}
