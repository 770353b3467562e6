/*
 * Keeps URL-keyed ApiMetrics2 records in one database table and leaves the table name, key column
 * and row SQL to subclasses through the abstract hooks. Each URL is first normalised using the
 * store's trailing-slash and case flags, so every variant of a URL reads and writes the same key.
 * The counter passed in tracks the rows this store inserts. scan streams the whole table back as
 * key/value entries.
 */
package uk.co.mivotor.seospider.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.logging.log4j.Level;

import seo.spider.results.UrlComparator;
import uk.co.mivotor.db.utils.DBHelpers;
import uk.co.mivotor.seospider.api.metrics.ApiMetrics2;
import uk.co.mivotor.seospider.storage.Normalizer;

public abstract class AbstractUrlStore implements Iterable<Map.Entry<String, ApiMetrics2>>, ClearableTable {
    
    protected final Connection connection;
    
    protected final Normalizer context;
    
    /**
     * Counts only rows inserted through put, and size reads this counter instead of querying the
     * table, so rows added by other means are not counted.
     */
    private final AtomicInteger counter;
    
    private final boolean normalizeCase;
    
    private final boolean stripTrailingSlash;

    protected AbstractUrlStore(AtomicInteger counter, Connection connection, boolean normalizeCase, boolean stripTrailingSlash, Normalizer context) {
        this.counter = counter;
        this.connection = connection;
        this.context = context;
        this.normalizeCase = normalizeCase;
        this.stripTrailingSlash = stripTrailingSlash;
    }

    /**
     * Upserts by normalised key: an existing key is updated, and otherwise a row is inserted and
     * the counter rises. Putting the same URL twice gives one insert and one update, which leaves
     * size at 1. SQL errors are logged and not rethrown, and the counter is then left unchanged.
     */
    public void put(String url, ApiMetrics2 item) {
        String key = normalizeKey(url);
        try {
            if(exists(key)) {
                update(url, key, item);
            } else {
                int result = insertRow(url, key, item);
                assert result == 1 : "Result was not 1";
                counter.incrementAndGet();
            }
        } catch (SQLException e) {
            DBHelpers.printSQLException(Level.FATAL, e);
        }
    }
    
    /**
     * Passes the normalised key to load, and returns null if load fails with an SQL error.
     */
    public ApiMetrics2 get(String url) {
        String key = normalizeKey(url);
        ApiMetrics2 lm = null;
        try {
            lm = load(key);
        } catch (SQLException e) {
            DBHelpers.printSQLException(Level.FATAL, e);
        }
        return lm;
    }

    @Override
    public void clear() {
        DBHelpers.clearTable(connection, tableName());
        counter.set(0);
    }

    public int size() {
        return counter.get();
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    @Override
    public Iterator<Map.Entry<String, ApiMetrics2>> iterator() {
        return scan();
    }

    /**
     * Falls back to an empty iterator if the query cannot run. The fetch size of 20 asks the
     * driver to pull rows in batches of that size. Rows are mapped through readEntry only as the
     * caller iterates, and each entry's key comes from the subclass's key column.
     */
    public DuplicatesIterator scan() {
        DuplicatesIterator result = new EmptyCloseableIterator();
        try {
            String sql = "SELECT * FROM " + tableName();
            PreparedStatement statement = connection.prepareStatement(sql);
            statement.setFetchSize(20);
            ResultSet resultSet = statement.executeQuery();
            result = new ResultSetIteratorImpl(resultSet, row -> readEntry(row), keyColumnName());
        } catch (SQLException e) {
            DBHelpers.printSQLException(Level.FATAL, e);
        }
        return result;
    }
    
    private String normalizeKey(String url) {
        return UrlComparator.normalise(url, stripTrailingSlash, normalizeCase);
    }
    
    abstract boolean exists(String key) throws SQLException;
    
    abstract void update(String url, String key, ApiMetrics2 item) throws SQLException;
    
    abstract int insertRow(String url, String key, ApiMetrics2 item) throws SQLException;
    
    abstract ApiMetrics2 load(String url) throws SQLException;
    
    abstract ApiMetrics2 readEntry(ResultSet resultSet);
    
    abstract String tableName();
    
    abstract String keyColumnName();
    
}
