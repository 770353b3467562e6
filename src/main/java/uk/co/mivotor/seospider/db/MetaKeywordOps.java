/*
 * A DuplicatesStore fixed to the meta_keyword table on the given connection.
 */
package uk.co.mivotor.seospider.db;

import java.sql.Connection;

public class MetaKeywordOps extends DuplicatesStore {
    public MetaKeywordOps(Connection connection) {
        super(connection, "meta_keyword");
    }
}
