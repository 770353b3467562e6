/*
 * Pairs each supported column data type with a StatementSetter for writing values and a
 * ResultSetGetter for reading them, so code that handles a field gets both from one constant. MAP
 * finds a constant from a Java class's simple name.
 */
package uk.co.mivotor.db.utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Current Db Input and Output types Allows re-use of getters and setters
 *
 */
public enum DbInputOutputType {
    BOOL(TableSetters.BOOL_SETTER, ResultSetGetters.BOOL_GETTER),
    INT(TableSetters.INT_SETTER, ResultSetGetters.INT_GETTER),
    FLOAT(TableSetters.FLOAT_SETTER, ResultSetGetters.FLOAT_GETTER),
    DOUBLE(TableSetters.DOUBLE_SETTER, ResultSetGetters.DOUBLE_GETTER),
    LONG(TableSetters.LONG_SETTER, ResultSetGetters.LONG_GETTER),
    STRING(TableSetters.STRING_SETTER, ResultSetGetters.STRING_GETTER),
    TIMESTAMP(TableSetters.TIMESTAMP_SETTER, ResultSetGetters.TIMESTAMP_GETTER),
    CLOB(TableSetters.CLOB_SETTER, ResultSetGetters.CLOB_GETTER);

    /**
     * Unmodifiable, and it holds only String, Float, Long and Integer; looking up any other name,
     * such as Boolean or Double, returns null.
     */
    public static final Map<String, DbInputOutputType> MAP;

    static {
        Map<String, DbInputOutputType> map = new HashMap<>();
        map.put(String.class.getSimpleName(), STRING);
        map.put(Float.class.getSimpleName(), FLOAT);
        map.put(Long.class.getSimpleName(), LONG);
        map.put(Integer.class.getSimpleName(), INT);
        MAP = Collections.unmodifiableMap(map);
    }

    private final StatementSetter mStatementSetter;
    private final ResultSetGetter mResultSetGetter;

    /**
     * Each constant's pair is fixed when the constant is created and never changes.
     */
    private DbInputOutputType(StatementSetter statementSetter, ResultSetGetter resultSetGetter) {
        mStatementSetter = statementSetter;
        mResultSetGetter = resultSetGetter;
    }

    public final StatementSetter getStatementSetter() {
        return mStatementSetter;
    }

    public final ResultSetGetter getResultSetGetter() {
        return mResultSetGetter;
    }

}
