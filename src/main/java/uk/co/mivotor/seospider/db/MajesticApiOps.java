/*
 * Persists Majestic metrics for each encoded URL in a majestic_api table, with one column per
 * MajesticMetricsItem after the URL column. The class fills in hooks inherited from
 * AbstractUrlStore: exists, insertRow, update, load, readEntry, tableName and keyColumnName. The
 * constructor creates the table and index when missing, then prepares cached insert and select
 * statements that later calls reuse on the shared connection. Inserts write every metric column,
 * while updates build SQL per call for only the columns of the endpoint the metrics came from.
 * String values longer than 4000 characters are stored as empty strings.
 */
package uk.co.mivotor.seospider.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.SneakyThrows;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.columndata.MajesticMetricsItem;

import uk.co.mivotor.db.utils.DBHelpers;
import uk.co.mivotor.seospider.api.metrics.ApiMetrics2;
import uk.co.mivotor.seospider.storage.Normalizer;

public class MajesticApiOps extends AbstractUrlStore {

    private static final Logger logger = LogManager.getLogger(MajesticApiOps.class);

    private static final String insertSql = DBHelpers.buildInsertSQL("majestic_api", MajesticTableFields.columns());
    private static final String selectSql = "SELECT * FROM majestic_api WHERE " + MajesticTableFields.urlColumn.getFieldName() + " = ?";
    private static final String deleteSql = "DELETE FROM majestic_api WHERE " + MajesticTableFields.urlColumn.getFieldName() + " = ?";

    private PreparedStatement insertStatement;
    private PreparedStatement selectStatement;
    private PreparedStatement deleteStatement;


    public MajesticApiOps(Connection connection, AtomicInteger context, Normalizer normalizer) {
        super(context, connection, false, false, normalizer);
        if (!DBHelpers.tableExists(connection, "majestic_api")) {
            createTable();
        }
        prepareStatements();
    }


    @Override
    @SneakyThrows
    boolean exists(final String encodedUrl) {
        selectStatement.setString(1, encodedUrl);
        return DBHelpers.exists(selectStatement);
    }


    @Override
    @SneakyThrows
    void update(final String key, final String encodedUrl, final ApiMetrics2 metrics) {
        logger.debug("updateImpl()");

        // The SQL is rebuilt on every call because the column set depends on which endpoint's keys
        // the metrics carry. If metricsFor finds none, only the URL column is set.
        final String updateSql = DBHelpers.buildUpdateSQL("majestic_api", MajesticTableFields.columnsFor(metrics), MajesticTableFields.urlColumn);
        logger.debug(() -> "updateSql: " + updateSql);

        // Unlike the cached statements, this one is closed after each call.
        try (final PreparedStatement updateStmt = connection.prepareStatement(updateSql)) {
            int index = 0;
            updateStmt.setString(++index, encodedUrl);
            // Calls metricsFor with the same metrics as columnsFor above, so the values line up
            // with the SQL's placeholders.
            final List<MajesticMetricsItem> majesticMetricsItems = MajesticTableFields.metricsFor(metrics);
            for (int i = 0; i < majesticMetricsItems.size(); ++i) {
                MajesticMetricsItem item = majesticMetricsItems.get(i);
                // A string over 4000 characters is bound as an empty string; other types and nulls
                // are bound as read.
                final Object value = truncateValue(item.readValue(metrics), "MajesticTableOps update " + item.name());
                updateStmt.setObject(++index, value);
            }
            updateStmt.setString(++index, encodedUrl);
            updateStmt.executeUpdate();
        }
    }

    @Override
    @SneakyThrows
    int insertRow(final String key, final String encodedUrl, final ApiMetrics2 metrics) {
        int index = 0;

        insertStatement.setString(++index, encodedUrl);
        for (int i = 0; i < MajesticMetricsItem.values().length; ++i) {
            MajesticMetricsItem item = MajesticMetricsItem.values()[i];
            final Object value = truncateValue(item.readValue(metrics), "MajesticTableOps insert " + item.name());
            insertStatement.setObject(++index, value);
        }

        return insertStatement.executeUpdate();
    }

    @Override
    @SneakyThrows
    ApiMetrics2 load(final String encodedUrl) {
        ApiMetrics2 majesticData = null;
        selectStatement.setString(1, encodedUrl);
        try (final ResultSet resultSet = selectStatement.executeQuery()) {
            if (resultSet.next()) {
                majesticData = readEntry(resultSet);
            }
        }

        return majesticData;
    }

    @Override
    @SneakyThrows
    ApiMetrics2 readEntry(final ResultSet resultSet) {
        final ApiMetrics2 majesticData = new ApiMetrics2(context);
        Object valueColumn;
        for (MajesticMetricsItem item : MajesticMetricsItem.values()) {
            valueColumn = resultSet.getObject(MajesticTableFields.columnName(item), item.getValueType());
            if (valueColumn != null) {
                item.writeValue(valueColumn, majesticData);
            }
        }
        return majesticData;
    }

    @Override
    String tableName() {
        return "majestic_api";
    }

    @Override
    String keyColumnName() {
        // This key column carries no PRIMARY KEY constraint, so the table does not reject a second
        // row for the same URL.
        return MajesticTableFields.urlColumn.getFieldName();
    }

    /**
     * A String value that is too long for its column is replaced by an empty string,
     * any other value is returned unmodified.
     */
    private Object truncateValue(Object value, final String description) {
        // For example, a 4001-character string becomes "" and logs a warning naming the item,
        // while a 4000-character string is kept. A null is not a String here and passes through.
        if (value instanceof String) {
            value = TruncationUtils.truncateToEmpty((String) value, 4000, description);
        }
        return value;
    }

    private void createTable() {
        try {
            // Uses the same columns() list that insertSql was built from, so the insert's
            // placeholders match the schema.
            DBHelpers.createTable(connection, "majestic_api", MajesticTableFields.columns());
            DBHelpers.createIndex(connection, "majestic_api_url_index", "majestic_api", Arrays.asList(MajesticTableFields.urlColumn));
        } catch (SQLException sqlException) {
            DBHelpers.printSQLException(Level.FATAL, sqlException);
        }
    }

    private void prepareStatements() {
        logger.debug(() -> insertSql);
        logger.debug(() -> selectSql);
        logger.debug(() -> deleteSql);
        try {
            insertStatement = connection.prepareStatement(insertSql);
            selectStatement = connection.prepareStatement(selectSql);
            deleteStatement = connection.prepareStatement(deleteSql);

        } catch (SQLException sqlException) {
            DBHelpers.printSQLException(Level.FATAL, sqlException);
        }
    }


}
