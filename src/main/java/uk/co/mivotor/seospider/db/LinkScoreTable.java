/*
 * Keeps one integer link score per URL in a link_score table, as a store built on
 * AbstractUrlStore. The constructor creates the table and a URL index when they are absent, then
 * prepares the statements that the row methods reuse. Writes read the score from the metrics under
 * the key linkscore and write nothing when it is missing; reads rebuild metrics under that same
 * key. Row-level SQLExceptions are rethrown unchecked, while setup ones are only logged.
 */
package uk.co.mivotor.seospider.db;

import static uk.co.mivotor.db.utils.DBHelpers.tableExists;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.db.utils.DBHelpers;
import uk.co.mivotor.seospider.api.metrics.ApiMetrics2;
import uk.co.mivotor.seospider.storage.Normalizer;

public class LinkScoreTable extends AbstractUrlStore {

    private static final Logger logger = LogManager.getLogger(LinkScoreTable.class);

    private static final String TABLE_NAME = "link_score";

    private static final String INSERT_SQL = DBHelpers.buildInsertSQL(TABLE_NAME, LinkScoreColumns.getColumns());

    private static final String UPDATE_SQL = "UPDATE " + TABLE_NAME + " SET " + LinkScoreColumns.linkScoreField.getFieldName() +
            " = ? WHERE " + PageTableFields.pageId.getFieldName() + " = ?";

    private static final String SELECT_SQL = "SELECT * FROM " + TABLE_NAME +
            " WHERE " + LinkScoreColumns.urlField.getFieldName() + " = ?";

    private static final String DELETE_SQL = "DELETE FROM " + TABLE_NAME +
            " WHERE " + LinkScoreColumns.urlField.getFieldName() + " = ?";

    private PreparedStatement insertStatement;
    private PreparedStatement updateStatement;
    private PreparedStatement selectStatement;
    private PreparedStatement deleteStatement;

    public LinkScoreTable(Connection connection, AtomicInteger id, Normalizer normalizer) {
        // The two false arguments sit in the positions where GoogleSearchConsoleTable passes its
        // ignore-case and ignore-trailing-slash settings.
        super(id, connection, false, false, normalizer);
        if (!tableExists(connection, TABLE_NAME)) {
            createTable();
        }
        prepareStatements();
    }

    @Override
    boolean exists(String url) {
        try {
            selectStatement.setString(1, url);
            return DBHelpers.exists(selectStatement);
        } catch (SQLException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    void update(String normalizedUrl, String url, ApiMetrics2 metrics) {
        try {
            int linkScore = getLinkScore(metrics);
            // A -1 from getLinkScore means the metrics carry no score, so no update is run.
            if (linkScore != -1) {
                updateStatement.setInt(1, linkScore);
                updateStatement.setString(2, url);
                updateStatement.executeUpdate();
            }
        } catch (SQLException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    int insertRow(String normalizedUrl, String url, ApiMetrics2 metrics) {
        try {
            int numRows = 0;
            int linkScore = getLinkScore(metrics);
            // Returns 0 rows when there is no score, e.g. metrics without a linkscore entry insert
            // nothing.
            if (linkScore != -1) {
                insertStatement.setString(1, url);
                insertStatement.setInt(2, linkScore);
                numRows = insertStatement.executeUpdate();
            }
            return numRows;
        } catch (SQLException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    ApiMetrics2 load(String key) {
        ApiMetrics2 ma = null;
        try {
            selectStatement.setString(1, key);
            try (ResultSet rs = selectStatement.executeQuery()) {
                if (rs.next()) {
                    ma = readEntry(rs);
                }
            }
        } catch (SQLException e) {
            throw sneakyThrow(e);
        }
        return ma;
    }

    @Override
    ApiMetrics2 readEntry(ResultSet rs) {
        try {
            ApiMetrics2 ma = new ApiMetrics2(context);
            // getInt maps SQL NULL to 0. The score is stored under the column name, the same key
            // getLinkScore reads, so loaded metrics can be written back unchanged.
            int linkScore = rs.getInt(LinkScoreColumns.linkScoreField.getFieldName());
            ma.put(LinkScoreColumns.linkScoreField.getFieldName(), linkScore);
            return ma;
        } catch (SQLException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    String tableName() {
        return TABLE_NAME;
    }

    @Override
    String keyColumnName() {
        return LinkScoreColumns.urlField.getFieldName();
    }

    private void createTable() {
        try {
            DBHelpers.createTable(connection, TABLE_NAME, LinkScoreColumns.getColumns());
            // The url index backs the select and the delete, which both match on the url column.
            DBHelpers.createIndex(connection, TABLE_NAME + "_url_index", TABLE_NAME, Arrays.asList(LinkScoreColumns.urlField));
        } catch (SQLException e) {
            DBHelpers.printSQLException(Level.FATAL, e);
        }
    }

    private void prepareStatements() {
        logger.debug(() -> "INSERT_SQL = " + INSERT_SQL);
        logger.debug(() -> "UPDATE_SQL = " + UPDATE_SQL);
        logger.debug(() -> "SELECT_SQL = " + SELECT_SQL);
        logger.debug(() -> "DELETE_SQL = " + DELETE_SQL);
        try {
            insertStatement = connection.prepareStatement(INSERT_SQL);
            updateStatement = connection.prepareStatement(UPDATE_SQL);
            selectStatement = connection.prepareStatement(SELECT_SQL);
            deleteStatement = connection.prepareStatement(DELETE_SQL);
        } catch (SQLException e) {
            DBHelpers.printSQLException(Level.FATAL, e);
        }
    }

    private int getLinkScore(ApiMetrics2 ma) {
        // -1 is the no-score sentinel, so a score of -1 in the metrics is treated as missing and
        // never written. The cast unboxes an Integer and throws ClassCastException for any other
        // type.
        int linkScore = -1;
        Object obj = ma.get(LinkScoreColumns.linkScoreField.getFieldName());
        if (obj != null) {
            linkScore = (int) obj;
        }
        return linkScore;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the checked exception passes through unwrapped; the
        // RuntimeException return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
