/*
 * Persists Moz metrics for each encoded URL in a mozscape_api table whose encoded_url column is
 * the primary key, followed by one column per MozscapeMetricsItem. Values move in and out of
 * ApiMetrics2 under each item's API name. Unlike the Majestic store, values are bound as they are,
 * with no string truncation. The constructor creates the table and index when missing, then
 * prepares cached statements reused on the shared connection. Inserts bind a value for every item,
 * while updates set only the columns whose API names appear in the metrics.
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

import seo.spider.columndata.MozscapeMetricsItem;

import uk.co.mivotor.db.utils.DBHelpers;
import uk.co.mivotor.seospider.api.metrics.ApiMetrics2;
import uk.co.mivotor.seospider.storage.Normalizer;

public class MozscapeApiOps extends AbstractUrlStore {

    private static final Logger logger = LogManager.getLogger(MozscapeApiOps.class);

    private static final String insertSql = DBHelpers.buildInsertSQL("mozscape_api", MozscapeTableFields.columns());
    private static final String selectSql = "SELECT * FROM mozscape_api WHERE " + MozscapeTableFields.urlColumn.getFieldName() + " = ?";
    private static final String deleteSql = "DELETE FROM mozscape_api WHERE " + MozscapeTableFields.urlColumn.getFieldName() + " = ?";

    private PreparedStatement insertStatement;
    private PreparedStatement selectStatement;
    private PreparedStatement deleteStatement;

    public MozscapeApiOps(Connection connection, AtomicInteger context, Normalizer normalizer) {
        super(context, connection, false, false, normalizer);
        if (!DBHelpers.tableExists(connection, "mozscape_api")) {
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

        // Rebuilt per call because the set of columns depends on which keys the metrics hold.
        final String updateSql = DBHelpers.buildUpdateSQL("mozscape_api", MozscapeTableFields.columnsFor(metrics), MozscapeTableFields.urlColumn);
        logger.debug(() -> "updateSql: " + updateSql);
        try (final PreparedStatement updateStmt = connection.prepareStatement(updateSql)) {
            int index = 0;
            updateStmt.setString(++index, encodedUrl);
            final List<MozscapeMetricsItem> mozscapeMetricsItems = MozscapeTableFields.metricsFor(metrics);
            for (int i = 0; i < mozscapeMetricsItems.size(); ++i) {
                final MozscapeMetricsItem item = mozscapeMetricsItems.get(i);
                updateStmt.setObject(++index, metrics.get(item.getApiName()));
            }
            updateStmt.setString(++index, encodedUrl);
            updateStmt.executeUpdate();
        }
    }

    @Override
    @SneakyThrows
    int insertRow(final String key, final String encodedUrl, final ApiMetrics2 metrics) {
        int index = 0;
        logger.debug(() -> "insertImpl()");

        insertStatement.setString(++index, encodedUrl);
        for (int i = 0; i < MozscapeMetricsItem.values().length; ++i) {
            MozscapeMetricsItem item = MozscapeMetricsItem.values()[i];
            // Looks up each value by the item's API name, not by its column name.
            insertStatement.setObject(++index, metrics.get(item.getApiName()));
        }

        return insertStatement.executeUpdate();
    }

    @Override
    @SneakyThrows
    ApiMetrics2 load(final String encodedUrl) {
        ApiMetrics2 mozscapeData = null;
        selectStatement.setString(1, encodedUrl);
        try (final ResultSet resultSet = selectStatement.executeQuery()) {
            if (resultSet.next()) {
                mozscapeData = readEntry(resultSet);
            }
        }

        return mozscapeData;
    }

    @Override
    @SneakyThrows
    ApiMetrics2 readEntry(final ResultSet resultSet) {
        final List<MozscapeMetricsItem> mozscapeMetricsItems = Arrays.asList(MozscapeMetricsItem.values());
        final ApiMetrics2 mozscapeData = new ApiMetrics2(context);
        Object value;
        MozscapeMetricsItem item;
        for (int i = 0; i < mozscapeMetricsItems.size(); ++i) {
            item = mozscapeMetricsItems.get(i);
            value = resultSet.getObject(MozscapeTableFields.columnName(item), item.getDbType());
            if (value != null) {
                mozscapeData.put(item.getApiName(), value);
            }
        }

        return mozscapeData;
    }

    @Override
    String tableName() {
        return "mozscape_api";
    }

    @Override
    String keyColumnName() {
        // This column is declared PRIMARY KEY, so inserting a second row for the same URL fails in
        // the database.
        return MozscapeTableFields.urlColumn.getFieldName();
    }


    private void createTable() {
        try {
            // allColumns() holds the same columns in the same order as columns(), so the schema
            // matches insertSql.
            DBHelpers.createTable(connection, "mozscape_api", MozscapeTableFields.allColumns());
            DBHelpers.createIndex(connection, "mozscape_api_url_index", "mozscape_api", Arrays.asList(MozscapeTableFields.urlColumn));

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
