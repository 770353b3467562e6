package uk.co.mivotor.seospider.db;

import java.sql.Connection;

/**
 * Store backed by the "uri" table.
 */
public class UriTable extends DuplicatesStore {

    /**
     * All storage behaviour comes from DuplicatesStore; this only fixes the table name to "uri".
     */
    public UriTable(Connection connection) {
        super(connection, "uri");
    }
}
