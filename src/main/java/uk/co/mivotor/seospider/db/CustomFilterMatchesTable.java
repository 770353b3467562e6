/*
 * Persists per-URL custom filter match counts in custom_filter_matches, one row per filter index
 * with a non-zero count. The constructor creates the table and its URL index only when missing,
 * then prepares three reusable statements. insertMatches checks indices 0 to 9 on the crawled URL
 * and batches the non-zero ones in one transaction. selectMatches reads them back as an
 * index-to-count map, and deleteByUrl and clear remove rows. SQL errors are logged at FATAL and
 * swallowed.
 */
package uk.co.mivotor.seospider.db;

import static java.util.Arrays.asList;
import static uk.co.mivotor.db.utils.DBHelpers.printSQLException;
import static uk.co.mivotor.seospider.db.CustomFilterMatchesFields.getFields;
import static uk.co.mivotor.seospider.db.CustomFilterMatchesFields.url;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.db.utils.DBHelpers;
import uk.co.mivotor.seospider.data.MemorySpiderUrl;
import uk.co.mivotor.seospider.data.PageData;

public class CustomFilterMatchesTable implements ClearableTable {

    private static final Logger log = LogManager.getLogger(CustomFilterMatchesTable.class);

    /**
     * Select and delete match on the URL column only, so they cover every filter index for that
     * URL.
     */
    private static final String
            insertSql = DBHelpers.buildInsertSQL("custom_filter_matches", getFields()),
            selectSql = "SELECT * FROM custom_filter_matches " +
                    "WHERE " + url.getFieldName() + " = ?",
            deleteSql = "DELETE FROM custom_filter_matches " +
                    "WHERE " + url.getFieldName() + " = ?";

    private final Connection connection;
    private PreparedStatement insertStatement;
    private PreparedStatement deleteStatement;
    private PreparedStatement selectStatement;

    public CustomFilterMatchesTable(Connection connection) {
        this.connection = connection;
        if(!DBHelpers.tableExists(connection, "custom_filter_matches")) {
            createTable();
        }
        prepareStatements();
    }

    /**
     * A URL whose counts are all zero writes nothing and leaves auto-commit alone. For example, a
     * count of 3 at index 1 and a count of 1 at index 4 give two rows, (url, 1, 3) and (url, 4,
     * 1), committed together.
     */
    public void insertMatches(MemorySpiderUrl url) {
        if(hasMatches(url)) {
            try {
                connection.setAutoCommit(false);
                for(int i = 0; i < 10; i++) {
                    // Zero counts are skipped, so an index with no row in the table stood for a
                    // zero count at insert time.
                    if(url.getCustomMatch(i) != 0) {
                        insertStatement.setString(1, url.getEncodedUrl());
                        insertStatement.setInt(2, i);
                        insertStatement.setInt(3, url.getCustomMatch(i));
                        insertStatement.addBatch();
                    }
                }
                insertStatement.executeBatch();
                connection.commit();
                // Auto-commit is restored here on success; if executeBatch or commit throws, the
                // catch block rolls back and restores it.
                connection.setAutoCommit(true);
            } catch (SQLException e) {
                log.fatal("Custom filter matches table operations failed to insert " + url);

                printSQLException(Level.FATAL, e);
                // Rollback and the auto-commit restore sit in separate try blocks, so auto-commit
                // is still restored when rollback throws. clearBatch keeps the failed rows from
                // being sent with the next URL.
                try {
                    insertStatement.clearBatch();
                    connection.rollback();
                } catch (SQLException ex) {
                    printSQLException(Level.FATAL, ex);
                }
                try {
                    connection.setAutoCommit(true);
                } catch (SQLException ex) {
                    printSQLException(Level.FATAL, ex);
                }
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
     * Each row maps index to count, and if two rows share an index the later one overwrites the
     * earlier. Returns an empty map, never null, when nothing matches or the query fails.
     */
    public Map<Integer, Integer> selectMatches(String encodedUrl) {
        Map<Integer, Integer> result = new HashMap<>();
        try {
            selectStatement.setString(1, encodedUrl);
            try (ResultSet rs = selectStatement.executeQuery()) {
                while(rs.next()) {
                    result.put(rs.getInt(CustomFilterMatchesFields.filterIdx.getFieldName()),
                            rs.getInt(CustomFilterMatchesFields.numMatches.getFieldName()));
                }
            }
        } catch (SQLException e) {
            printSQLException(Level.FATAL, e);
        }
        return result;
    }

    @Override
    public void clear() {
        DBHelpers.clearTable(connection, "custom_filter_matches");
    }

    /**
     * Stops at the first non-zero count among indices 0 to 9, the same range insertMatches loops
     * over.
     */
    private boolean hasMatches(MemorySpiderUrl url) {
        boolean has = false;
        for(int i = 0; i < 10; i++) {
            if(url.getCustomMatch(i) != 0) {
                has = true;
                break;
            }
        }
        return has;

    }

    /**
     * Both calls share one try, so a failed table creation also skips the URL index.
     */
    private void createTable() {
        try {
            DBHelpers.createTable(connection, "custom_filter_matches", getFields());
            DBHelpers.createIndex(connection, "custom_filter_matches_url_index", "custom_filter_matches",
                    asList(url));
        } catch (SQLException e) {
            DBHelpers.printSQLException(Level.FATAL, e);
        }
    }

    /**
     * A failure is logged at FATAL and leaves the statements not yet prepared unset.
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
            DBHelpers.printSQLException(Level.FATAL, t);
        }
    }
}
