/*
 * Stores Google Search Console metrics per URL in a google_search_console table, as one concrete
 * store built on AbstractUrlStore. The constructor creates the table and its key index when they
 * are absent, then prepares the statements that the row methods reuse, so the table has to exist
 * before preparation. Writes bind the raw URL, the normalized URL and four metrics taken from an
 * ApiMetrics2. Reads select on the key column and rebuild an ApiMetrics2 that holds only the
 * metrics whose columns are not null. SQLExceptions from row operations are rethrown unchecked,
 * while those from setup are only logged.
 */
package uk.co.mivotor.seospider.db;

import static uk.co.mivotor.db.utils.DBHelpers.buildInsertSQL;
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

import seo.spider.config.SpiderConfig;
import uk.co.mivotor.db.utils.DBHelpers;
import uk.co.mivotor.seospider.api.metrics.ApiMetrics2;
import uk.co.mivotor.seospider.storage.Normalizer;

public class GoogleSearchConsoleTable extends AbstractUrlStore {

    private static final Logger logger = LogManager.getLogger(GoogleSearchConsoleTable.class);

    private static final String TABLE_NAME = "google_search_console";

    private static final String KEY_INDEX_NAME = "google_search_console_key_index";

    /**
     * insertRow binds slots by position (1 raw url, 2 normalized url, 3 to 6 metrics), so the
     * order of SearchConsoleFields.getFields() must match that layout.
     */
    private static final String INSERT_SQL =
            buildInsertSQL(TABLE_NAME, SearchConsoleFields.getFields());

    /**
     * Built with gscKey as the match column; update binds the same six values as insert and then
     * one further placeholder.
     */
    private static final String UPDATE_SQL =
            DBHelpers.buildUpdateSQL(TABLE_NAME, SearchConsoleFields.getFields(), SearchConsoleFields.gscKey);

    private static final String SELECT_SQL = "SELECT * FROM " + TABLE_NAME +
            " WHERE " + SearchConsoleFields.gscKey.getFieldName() + " = ?";

    private static final String DELETE_SQL = "DELETE FROM " + TABLE_NAME +
            " WHERE " + SearchConsoleFields.gscKey.getFieldName() + " = ?";

    private PreparedStatement insertStatement;
    private PreparedStatement updateStatement;
    private PreparedStatement selectStatement;
    private PreparedStatement deleteStatement;

    public GoogleSearchConsoleTable(Connection connection,
                                    SpiderConfig spiderConfig,
                                    AtomicInteger id,
                                    Normalizer normalizer) {
        // The case and trailing-slash settings come from the GSC general config; the id counter
        // and the normalizer go to the base store unchanged.
        super(id,
                connection,
                spiderConfig.getGSCConfig().getGeneral().getIgnoreUrlCase(),
                spiderConfig.getGSCConfig().getGeneral().getIgnoreUrlTrailingSlash(),
                normalizer);

        // Setup errors are logged rather than thrown, so construction completes even if table
        // creation or statement preparation fails.
        if (!tableExists(connection, TABLE_NAME)) {
            createTable();
        }
        prepareStatements();
    }

    @Override
    String tableName() {
        return TABLE_NAME;
    }

    @Override
    String keyColumnName() {
        return SearchConsoleFields.url.getFieldName();
    }

    @Override
    boolean exists(String key) {
        try {
            // exists and load share selectStatement, so each call rebinds parameter 1 before
            // running it.
            selectStatement.setString(1, key);
            return DBHelpers.exists(selectStatement);
        } catch (SQLException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    int insertRow(String normalizedUrl, String url, ApiMetrics2 metrics) {
        try {
            logger.debug("insertImpl()");
            // Slot 1 takes the raw url and slot 2 the normalized url; bindParams fills slots 3 to
            // 6, and the driver's affected-row count is returned.
            insertStatement.setString(1, url);
            insertStatement.setString(2, normalizedUrl);
            bindParams(insertStatement, metrics);
            return insertStatement.executeUpdate();
        } catch (SQLException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    void update(String normalizedUrl, String url, ApiMetrics2 metrics) {
        try {
            logger.debug("updateImpl()");
            updateStatement.setString(1, url);
            updateStatement.setString(2, normalizedUrl);
            bindParams(updateStatement, metrics);
            // The seventh placeholder comes after the six column values and is bound to the raw
            // url.
            updateStatement.setString(7, url);
            updateStatement.executeUpdate();
        } catch (SQLException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    ApiMetrics2 load(String key) {
        ApiMetrics2 me = null;
        try {
            selectStatement.setString(1, key);
            // Only the first matching row is read; with no match the method returns null.
            try (ResultSet rs = selectStatement.executeQuery()) {
                if (rs.next()) {
                    me = readEntry(rs);
                }
            }
        } catch (SQLException e) {
            throw sneakyThrow(e);
        }
        return me;
    }

    @Override
    ApiMetrics2 readEntry(ResultSet rs) {
        try {
            // getObject keeps SQL NULL as null instead of the 0 that getInt would return, so a
            // missing metric stays missing; the casts assume the driver returns Integer and Double
            // for these columns.
            Integer clicks = (Integer) rs.getObject(SearchConsoleFields.clicks.getFieldName());
            Double clickThroughRate = (Double) rs.getObject(SearchConsoleFields.clickthroughRate.getFieldName());
            Integer impressions = (Integer) rs.getObject(SearchConsoleFields.impressions.getFieldName());
            Double position = (Double) rs.getObject(SearchConsoleFields.position.getFieldName());
            ApiMetrics2 me = new ApiMetrics2(context);

            // A key is added only for a non-null column, e.g. a row with clicks 5 and a null
            // position yields mClicks=5 and no mPosition key.
            if (clicks != null) {
                me.put("mClicks", clicks);
            }

            if (clickThroughRate != null) {
                me.put("mClickThroughRate", clickThroughRate);
            }

            if (impressions != null) {
                me.put("mImpressions", impressions);
            }

            if (position != null) {
                me.put("mPosition", position);
            }
            return me;
        } catch (SQLException e) {
            throw sneakyThrow(e);
        }
    }

    private void bindParams(PreparedStatement statement, ApiMetrics2 resource) {
        try {
            // The slot numbers follow the insert layout and are shared with update, which binds
            // its extra slot 7 after this call.
            statement.setObject(3, resource.get("mClicks"));
            statement.setObject(4, resource.get("mClickThroughRate"));
            statement.setObject(5, resource.get("mImpressions"));
            statement.setObject(6, resource.get("mPosition"));
        } catch (SQLException e) {
            throw sneakyThrow(e);
        }
    }

    private void createTable() {
        try {
            DBHelpers.createTable(connection, TABLE_NAME, SearchConsoleFields.copyFields());
            // The index covers gscKey, the column that the select and delete statements match on.
            DBHelpers.createIndex(connection, KEY_INDEX_NAME, TABLE_NAME, Arrays.asList(SearchConsoleFields.gscKey));
        } catch (SQLException e) {
            DBHelpers.printSQLException(Level.FATAL, e);
        }
    }

    private void prepareStatements() {
        // Suppliers defer building the log strings until debug logging is enabled.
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

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original exception is thrown as it is; T is
        // inferred as RuntimeException at each call site, and the RuntimeException return type
        // lets callers write throw sneakyThrow(e) to end a branch.
        throw (T) thrown;
    }
}
