/*
 * Duplicates store bound to the name h2 on the given connection.
 */
package uk.co.mivotor.seospider.db;

import java.sql.Connection;

public class H2Table extends DuplicatesStore {
    public H2Table(Connection connection) {
        super(connection, "h2");
    }
}
