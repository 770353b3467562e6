/*
 * A DuplicatesStore fixed to the title table on the given connection.
 */
package uk.co.mivotor.seospider.db;

import java.sql.Connection;

public class TitleOps extends DuplicatesStore {

    public TitleOps(Connection connection) {
        super(connection, "title");
    }
}
