/*
 * A DuplicatesStore fixed to the meta_description table on the given connection.
 */
package uk.co.mivotor.seospider.db;

import java.sql.Connection;

public class MetaDescriptionOps extends DuplicatesStore {
    public MetaDescriptionOps(Connection connection) {
        super(connection, "meta_description");
    }
}
