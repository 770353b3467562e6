/*
 * Turns a JDBC ResultSet into an iterator of entries, reading each key from a named column and
 * building each value from the current row with the mapper. hasNext moves the cursor at most once
 * per entry and caches the answer in a three-state flag that nextEntry resets, so callers must
 * call hasNext before each next. The result set is closed once the cursor runs past the last row,
 * or when close is called.
 */
package uk.co.mivotor.seospider.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.NoSuchElementException;

import org.apache.logging.log4j.Level;

import uk.co.mivotor.db.utils.DBHelpers;
import uk.co.mivotor.seospider.api.metrics.ApiMetrics2;

public class ResultSetIteratorImpl implements DuplicatesIterator {
    
    private final ResultSet resultSet;
    
    private final Mapper<ResultSet, ApiMetrics2> mapper;
    
    private final String keyColumn;
    
    /**
     * UNKNOWN means the cursor has not yet been moved for the next entry. TRUE or FALSE caches
     * that move, so repeated hasNext calls do not skip rows.
     */
    private HasNext hasNext = HasNext.UNKNOWN;

    private enum HasNext {
        UNKNOWN,
        TRUE,
        FALSE
    }

    public ResultSetIteratorImpl(ResultSet resultSet, Mapper<ResultSet, ApiMetrics2> mapper, String keyColumn) {
        this.resultSet = resultSet;
        this.mapper = mapper;
        this.keyColumn = keyColumn;
    }

    @Override
    public boolean hasNext() {
        if(hasNext == HasNext.UNKNOWN) {
            hasNext = advance();
        }
        return hasNext == HasNext.TRUE;
    }

    /**
     * Reads the row the cursor is already on. A read error is turned into a NoSuchElementException
     * that carries the key if it was read.
     */
    public Map.Entry<String, ApiMetrics2> nextEntry() {
        String key = null;
        Map.Entry<String, ApiMetrics2> ret = null;
        try {
            key = resultSet.getString(keyColumn);
            ApiMetrics2 value = mapper.apply(resultSet);
            ret = new SimpleMapEntry<>(key, value);
        } catch (SQLException e) {
            DBHelpers.printSQLException(Level.FATAL, e);
            throw new NoSuchElementException(key);
        }
        hasNext = HasNext.UNKNOWN;
        return ret;
    }

    @Override
    public void close() {
        try {
            resultSet.close();
        } catch (SQLException e) {
            DBHelpers.printSQLException(Level.FATAL, e);
        }
    }
    
    /**
     * Also reports FALSE after close or after an SQL error, which ends the iteration.
     */
    private HasNext advance() {
        boolean has = false;
        try {
            has = !resultSet.isClosed() && resultSet.next();
            if(!has) {
                resultSet.close();
            }
        } catch (SQLException e) {
            DBHelpers.printSQLException(Level.FATAL, e);
        }
        return has ? HasNext.TRUE : HasNext.FALSE;
    }

    @Override
    public Map.Entry<String, ApiMetrics2> next() {
        return nextEntry();
    }
}
