/*
 * Stores, for each encoded page URL, the resource URLs loaded for that page, one row per resource,
 * in a loaded_resources table. The constructor creates the table and an index on the shared URL
 * column when the table is missing, then prepares insert, select and delete statements once. Every
 * later call reuses those statements on the single connection passed in. saveResources writes a
 * page's resources in one transaction, findByUrl reads them back and deleteByUrl removes them.
 */
package uk.co.mivotor.seospider.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.db.utils.DBHelpers;
import uk.co.mivotor.seospider.data.MemorySpiderUrl;

public class LoadedResourcesOps implements ClearableTable {

    private static final Logger logger = LogManager.getLogger(LoadedResourcesOps.class);

    private static final String selectByUrlSql = "SELECT * FROM loaded_resources WHERE " + LoadedResourceFields.sharedField.getFieldName() + " = ?";

    private static final String insertSql = DBHelpers.buildInsertSQL("loaded_resources", LoadedResourceFields.getFields());

    private static final String deleteByUrlSql = "DELETE FROM loaded_resources WHERE " + LoadedResourceFields.sharedField.getFieldName() + " = ?";

    /**
     * Shared by all three prepared statements; saveResources switches its auto-commit off and back
     * on, so other users of this connection see that change during a save.
     */
    private final Connection connection;

    /**
     * Assigned once in prepareStatements; if preparing fails, the exception is only logged and the
     * fields after the failing one stay unset.
     */
    private PreparedStatement insertStatement;
    private PreparedStatement deleteStatement;
    private PreparedStatement selectStatement;


    public LoadedResourcesOps(final Connection connection) {
        this.connection = connection;
        // Creates the table only when it is absent, so rows from earlier runs survive
        // construction.
        if (!DBHelpers.tableExists(this.connection, "loaded_resources")) {
            createTable();
        }
        // Runs after table creation so the statements are prepared against a table that exists.
        prepareStatements();
    }

    @Override
    public void clear() {
        DBHelpers.clearTable(connection, "loaded_resources");
    }

    /**
     * Writes all resources of one URL as a single batch in one transaction. An empty list writes
     * nothing. On failure the error is logged, the transaction is rolled back and auto-commit is
     * restored.
     */
    public void saveResources(MemorySpiderUrl resource) {
        // Returning here also leaves the connection's auto-commit setting untouched.
        if (resource.getLoadedResources().isEmpty()) {
            return;
        }
        try {
            // Auto-commit goes off so that the batch and the commit form one unit. It is turned
            // back on after a successful commit here, or after the rollback in the catch block.
            connection.setAutoCommit(false);
            for (String resourceUrl : resource.getLoadedResources()) {
                // Parameter order follows the insert SQL built from
                // LoadedResourceFields.getFields(). For a page with three resources, three rows
                // are queued, each repeating the page's encoded URL beside one resource URL.
                insertStatement.setString(1, (resource.getEncodedUrl()));
                insertStatement.setString(2, (resourceUrl));
                insertStatement.addBatch();
            }
            insertStatement.executeBatch();
            connection.commit();
            connection.setAutoCommit(true);

        } catch (SQLException sqlException) {
            // Logs the whole MemorySpiderUrl through its string form before the SQL error details.
            logger.fatal("Loaded resources table operations failed to insert " + resource);
            DBHelpers.printSQLException(Level.FATAL, sqlException);
            try {
                // Rollback discards any rows from the batch that reached the database before the
                // failure.
                connection.rollback();
                connection.setAutoCommit(true);
            } catch (SQLException rollbackException) {
                DBHelpers.printSQLException(Level.FATAL, rollbackException);
            }
        }
    }

    /**
     * Returns null, never an empty list, both when no row matches and when the query fails, so
     * callers must check for null. If two rows match, the result holds two resource strings in
     * result-set order.
     */
    public List<String> findByUrl(String url) {
        List<String> results = new ArrayList<>();
        try {
            selectStatement.setString(1, url);
            // Closing the result set here keeps the cached select statement ready for its next
            // execution.
            try (ResultSet selectFileSqlResults = selectStatement.executeQuery()) {
                while (selectFileSqlResults.next()) {
                    results.add(selectFileSqlResults.getString(LoadedResourceFields.loadedResourceField.getFieldName()));
                }
            }
        } catch (SQLException sqlException) {
            DBHelpers.printSQLException(Level.FATAL, sqlException);
        }
        return results.isEmpty() ? null : results;
    }

    /**
     * Removes every row whose shared URL column equals url. A failure is logged only, and the
     * caller gets no signal.
     */
    public void deleteByUrl(String url) {
        try {
            deleteStatement.setString(1, url);
            deleteStatement.execute();
        } catch (SQLException sqlException) {
            DBHelpers.printSQLException(Level.FATAL, sqlException);
        }
    }


    private void createTable() {
        try {
            DBHelpers.createTable(connection, "loaded_resources", LoadedResourceFields.getFields());
            // The index on the shared URL column backs the lookups and deletes that filter on that
            // column.
            DBHelpers.createIndex(connection, "loaded_resources_encoded_url_index", "loaded_resources", Arrays.asList(LoadedResourceFields.sharedField));

        } catch (SQLException sqlException) {
            DBHelpers.printSQLException(Level.FATAL, sqlException);
        }
    }

    private void prepareStatements() {
        try {
            insertStatement = connection.prepareStatement(insertSql);
            deleteStatement = connection.prepareStatement(deleteByUrlSql);
            selectStatement = connection.prepareStatement(selectByUrlSql);

        } catch (SQLException sqlException) {
            DBHelpers.printSQLException(Level.FATAL, sqlException);
        }

    }
}
