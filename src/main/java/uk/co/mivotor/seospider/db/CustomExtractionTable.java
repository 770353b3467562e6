/*
 * Stores custom extraction results in the custom_extraction table, one row per matched string,
 * keyed by encoded URL plus an extractor index. The constructor creates the table and its URL
 * index only when the table is absent. It then prepares the insert, select and delete statements
 * once, and every call reuses them. insertExtractions writes a URL's whole map in one batched
 * transaction, selectExtractions rebuilds that map from the rows, and deleteByUrl and clear remove
 * rows for one URL or for all. SQL failures are logged at FATAL and not rethrown, so callers never
 * see an exception.
 */
package uk.co.mivotor.seospider.db;

import static java.util.Arrays.asList;
import static uk.co.mivotor.db.utils.DBHelpers.buildInsertSQL;
import static uk.co.mivotor.db.utils.DBHelpers.printSQLException;
import static uk.co.mivotor.db.utils.DBHelpers.tableExists;
import static uk.co.mivotor.seospider.db.ExtractorMatchFields.extractorIndex;
import static uk.co.mivotor.seospider.db.ExtractorMatchFields.getFields;
import static uk.co.mivotor.seospider.db.ExtractorMatchFields.keyField;
import static uk.co.mivotor.seospider.db.ExtractorMatchFields.matched;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.db.utils.DBHelpers;
import uk.co.mivotor.seospider.data.MemorySpiderUrl;
import uk.co.mivotor.seospider.data.PageData;

public class CustomExtractionTable implements ClearableTable {

    private static final Logger
            log = LogManager.getLogger(ExtractorMatchFields.class);

    /**
     * The select and delete filter on keyField alone, so they touch every row of one URL across
     * all extractor indexes.
     */
    private static final String
            insertSql = buildInsertSQL("custom_extraction", getFields()),
            selectSql = "SELECT * FROM custom_extraction " +
                    "WHERE " + keyField.getFieldName() + " = ?",
            deleteSql = "DELETE FROM custom_extraction " +
                    "WHERE " + keyField.getFieldName() + " = ?";

    private final Connection connection;
    /**
     * Assigned once in prepareStatements and shared by every call on this instance.
     */
    private PreparedStatement insertStatement;
    private PreparedStatement deleteStatement;
    private PreparedStatement selectStatement;

    /**
     * Table creation runs before prepareStatements, so the statements are prepared against a table
     * that exists.
     */
    public CustomExtractionTable(Connection connection) {
        this.connection = connection;
        if(!tableExists(connection, "custom_extraction")) {
            createTable();
        }
        prepareStatements();
    }

    @Override
    public void clear() {
        DBHelpers.clearTable(connection, "custom_extraction");
    }

    /**
     * Flattens the URL's map of extractor index to matched strings into batched rows of (encoded
     * URL, index, string). For example {0: [a, b], 2: [c]} yields three rows, which are committed
     * together or not at all.
     */
    public void insertExtractions(MemorySpiderUrl url) {
        // An empty map returns before auto-commit is touched, so no transaction is opened.
        if(url.getCustomExtraction().entrySet().isEmpty()) {
            return;
        }

        try {
            connection.setAutoCommit(false);
            for(Map.Entry<Integer, List<String>> e : url.getCustomExtraction().entrySet()) {
                for(String s : e.getValue()) {
                    // Reset for each row so every batched row binds its three values from position
                    // 1.
                    int paramIndex = 1;
                    keyField.getStatementSetter().set(insertStatement, paramIndex++, url.getEncodedUrl());
                    extractorIndex.getStatementSetter().set(insertStatement, paramIndex++, e.getKey());
                    matched.getStatementSetter().set(insertStatement, paramIndex++, s);
                    insertStatement.addBatch();
                }
            }
            // Auto-commit goes back on after a successful commit; if the batch fails, the pending
            // rows are rolled back and auto-commit is restored in the handler.
            insertStatement.executeBatch();
            connection.commit();
            connection.setAutoCommit(true);
        } catch (SQLException e) {
            log.fatal("Custom extraction table operations failed to insert " + url);
            printSQLException(Level.FATAL, e);
            try {
                // clearBatch drops rows still queued so they are not sent with the next URL's
                // insert. The finally restores auto-commit even when rollback itself throws.
                try {
                    insertStatement.clearBatch();
                    connection.rollback();
                } finally {
                    connection.setAutoCommit(true);
                }
            } catch (SQLException re) {
                printSQLException(Level.FATAL, re);
            }
        }
    }

    public void deleteByUrl(PageData pageData)  {
        try {
            deleteStatement.setString(1, pageData.getEncodedUrl());
            deleteStatement.executeUpdate();
        } catch (SQLException e) {
            printSQLException(Level.FATAL, e);
        }
    }

    /**
     * Groups rows by extractor index and appends each matched string in result-set order,
     * rebuilding the map that insertExtractions stored.
     */
    public Map<Integer, List<String>> selectExtractions(String encodedUrl) {
        Map<Integer, List<String>> extractionResult = new HashMap<>();
        try {
            selectStatement.setString(1, encodedUrl);
            try (ResultSet rs = selectStatement.executeQuery()) {
                while(rs.next()) {
                    int extractorIdx = rs.getInt(extractorIndex.getFieldName());
                    String extractorResult = rs.getString(matched.getFieldName());
                    extractionResult.computeIfAbsent(extractorIdx, (k) -> new ArrayList<>()).add(extractorResult);
                }
            }
        } catch (SQLException e) {
            printSQLException(Level.FATAL, e);
        }
        // Returns null, not an empty map, when the URL has no rows or the query failed.
        return extractionResult.isEmpty() ? null : extractionResult;
    }

    /**
     * Errors are only logged, and because both calls share one try, a failed table creation also
     * skips the index.
     */
    private void createTable() {
        try {
            DBHelpers.createTable(connection, "custom_extraction", getFields());
            DBHelpers.createIndex(connection, "custom_extraction_url_index", "custom_extraction",
                    asList(keyField));
        } catch (SQLException e) {
            printSQLException(Level.FATAL, e);
        }
    }

    /**
     * If preparing throws, the error is logged at FATAL and the statements not yet assigned stay
     * unset.
     */
    private void prepareStatements() {
        log.debug(() -> "INSERT_SQL = " + insertSql);
        log.debug(() -> "SELECT_SQL = " + selectSql);
        log.debug(() -> "DELETE_SQL = " + deleteSql);

        try {
            insertStatement = connection.prepareStatement(insertSql);
            selectStatement = connection.prepareStatement(selectSql);
            deleteStatement = connection.prepareStatement(deleteSql);
        } catch (SQLException t) {
            printSQLException(Level.FATAL, t);
        }
    }
}
