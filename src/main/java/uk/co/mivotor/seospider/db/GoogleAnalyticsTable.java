/*
 * Stores Google Analytics metrics per URL in the google_analytics table as an AbstractUrlStore. It
 * is given the URL case and trailing-slash options from the GA configuration. Each row is keyed by
 * ga_key and holds one string column per catalog header. insertRow writes all header columns,
 * while update rewrites only the headers present in the given metrics, using SQL built per call.
 * load and readEntry turn a row back into an ApiMetrics2 holding only the non-null columns. The
 * constructor creates the table if absent, then prepares the insert, select and delete statements
 * once.
 */
package uk.co.mivotor.seospider.db;

import static java.util.Arrays.asList;
import static uk.co.mivotor.db.utils.DBHelpers.buildInsertSQL;
import static uk.co.mivotor.db.utils.DBHelpers.buildUpdateSQL;
import static uk.co.mivotor.db.utils.DBHelpers.tableExists;
import static uk.co.mivotor.seospider.db.GoogleAnalyticsFields.copyFields;
import static uk.co.mivotor.seospider.db.GoogleAnalyticsFields.gaKey;
import static uk.co.mivotor.seospider.db.GoogleAnalyticsFields.getFields;
import static uk.co.mivotor.seospider.db.GoogleAnalyticsFields.getFieldsFor;
import static uk.co.mivotor.seospider.db.GoogleAnalyticsFields.toColumnName;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.SneakyThrows;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.googleanalytics.GAColumnHeader;
import seo.spider.googleanalytics.columns.GAColumnHeaderCatalog;
import seo.spider.googleanalytics.metricitems.GAMetricItem;
import seo.spider.googleanalytics.metricitems.GaMetricItemFactory;

import uk.co.mivotor.db.utils.DBHelpers;
import uk.co.mivotor.seospider.api.metrics.ApiMetrics2;
import uk.co.mivotor.seospider.storage.Normalizer;

public class GoogleAnalyticsTable extends AbstractUrlStore {

    private static final Logger log = LogManager.getLogger(GoogleAnalyticsTable.class);
    private static final String insertSql = buildInsertSQL("google_analytics", getFields());
    private static final String
            selectSql = "SELECT * FROM google_analytics " +
            "WHERE " + gaKey.getFieldName() + " = ?",
            deleteSql = "DELETE FROM google_analytics " +
                    "WHERE " + gaKey.getFieldName() + " = ?";

    private PreparedStatement insertStatement;
    private PreparedStatement selectStatement;
    private PreparedStatement deleteStatement;

    public GoogleAnalyticsTable(Connection connection, SpiderConfig sc, AtomicInteger idxSequence, Normalizer normalizer) {
        super(idxSequence,
                connection,
                sc.getGAConfig().getIgnoreUrlCase(),
                sc.getGAConfig().getIgnoreUrlTrailingSlash(),
                normalizer);
        if(!tableExists(connection,"google_analytics")) {
            createTable();
        }
        prepareStatements();
    }

    @Override
    String tableName() {
        return "google_analytics";
    }

    @Override
    String keyColumnName() {
        return GoogleAnalyticsFields.url.getFieldName();
    }

    /**
     * SneakyThrows lets an SQLException from the statement calls escape unchecked, so it reaches
     * the caller instead of being logged.
     */
    @Override
    @SneakyThrows
    boolean exists(String key) {
        selectStatement.setString(1, key);
        return DBHelpers.exists(selectStatement);
    }

    /**
     * Binds the url argument to ga_key at position 1 and path to the URL column at position 2.
     * Every catalog header follows from position 3 in catalog order, matching the getFields column
     * order. A header missing from data is written from a null value. Returns the executeUpdate
     * row count.
     */
    @Override
    @SneakyThrows
    int insertRow(String path, String url, ApiMetrics2 data) {
        log.debug("insertImpl()");
        insertStatement.setString(1, url);
        insertStatement.setString(2, path);
        List<GAColumnHeader> headers = GAColumnHeaderCatalog.getInstance().getHeaders();
        for(int i = 0; i < headers.size(); i++) {
            GAColumnHeader h = headers.get(i);
            GAMetricItem item = (GAMetricItem) data.get(h.getGaName());
            String value = item != null ? item.getStringValue() : null;
            // Each value goes through truncateValue with the 4000-character width of the header
            // columns, labelled with the header's friendly name.
            insertStatement.setString(i + 3, truncateValue(value, "Google AnalyticsTableOperations " + h.getFriendlyName()));
        }
        return insertStatement.executeUpdate();
    }

    /**
     * Updates only the columns for headers present in data. With two matching headers, parameters
     * 1 to 4 fill ga_key, url and the two headers, and position 5 holds the where value.
     * getFieldsFor and filterHeaders filter the catalog the same way, so the positions line up.
     */
    @Override
    @SneakyThrows
    void update(String path, String url, ApiMetrics2 data) {
        log.debug("updateImpl()");
        String updateSQL = buildUpdateSQL("google_analytics", getFieldsFor(data), gaKey);
        log.debug(() -> "Update SQL: " + updateSQL);

        // This statement is closed by try-with-resources on every call, since its SQL changes with
        // the metrics present.
        try (PreparedStatement updateStatement = connection.prepareStatement(updateSQL)) {
            updateStatement.setString(1, url);
            updateStatement.setString(2, path);
            List<GAColumnHeader> headers = GoogleAnalyticsFields.filterHeaders(data);
            for (int i = 0; i < headers.size(); i++) {
                GAColumnHeader h = headers.get(i);
                GAMetricItem item = (GAMetricItem) data.get(h.getGaName());
                String value = item != null ? item.getStringValue() : null;
                updateStatement.setString(i + 3, truncateValue(value, "Google AnalyticsTableOperations " + h.getFriendlyName()));
            }
            // set where clause
            updateStatement.setString(headers.size() + 3, url);

            updateStatement.executeUpdate();
        }
    }

    /**
     * Returns null when no row has the key. Only the first row is read, and ga_key is declared
     * UNIQUE.
     */
    @Override
    @SneakyThrows
    ApiMetrics2 load(String key) {
        ApiMetrics2 result = null;

        selectStatement.setString(1, key);
        try (ResultSet rs = selectStatement.executeQuery()) {
            if(rs.next()) {
                result = readEntry(rs);
            }
        }
        return result;
    }

    /**
     * Reads every catalog header column by its toColumnName name and adds a metric item only for
     * non-null values. A header whose column is null is therefore absent from the result rather
     * than present and empty.
     */
    @Override
    @SneakyThrows
    ApiMetrics2 readEntry(ResultSet rs) {
        List<GAColumnHeader> allHeaders = GAColumnHeaderCatalog.getInstance().getHeaders();
        ApiMetrics2 result = new ApiMetrics2(context);

        for(GAColumnHeader h : allHeaders) {
            GAMetricItem metricItem = GaMetricItemFactory.create(h);
            String dbValue = rs.getString(toColumnName(h));
            if(dbValue != null) {
                metricItem.setValue(dbValue);
                result.put(h.getGaName(), metricItem);
            }
        }
        return result;
    }

    /**
     * Builds the table from copyFields, a mutable copy of the full column list. Creation and the
     * index share one try, so a failed creation skips the index.
     */
    private void createTable() {
        try {
            DBHelpers.createTable(connection, "google_analytics", copyFields());
            DBHelpers.createIndex(connection, "google_analytics_key_index", "google_analytics",
                    asList(gaKey));
        } catch (SQLException e) {
            DBHelpers.printSQLException(Level.FATAL, e);
        }
    }

    /**
     * Preparation errors are logged at FATAL and not rethrown.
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

    /**
     * Passes a limit of 4000, the width of every header column, to TruncationUtils.truncateToEmpty
     * along with the label.
     */
    private String truncateValue(String value, String fieldName) {
        return TruncationUtils.truncateToEmpty(value, 4000, fieldName);

    }
}
