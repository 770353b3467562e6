/*
 * Duplicates store bound to the name h1 on the given connection.
 */
package uk.co.mivotor.seospider.db;

import java.sql.Connection;

public class H1Table extends DuplicatesStore {
    public H1Table(Connection connection) {
        super(connection, "h1");
    }
}
