/*
 * Wraps each database strategy operation in timing and debug logging, then delegates the real work
 * to package-private abstract hooks that subclasses implement. Each public method starts a
 * StopWatch, logs the call, calls the matching hook and logs the elapsed time. createConnection
 * stores the connection name in a field that shutdown later reads for its log line, so shutdown
 * reports the name from the most recent createConnection call. Only on-disk connections have their
 * isolation level changed; in-memory connections keep whatever the hook returns.
 */
package uk.co.mivotor.db.utils;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.time.StopWatch;

public abstract class AbstractDBStrategy implements DBStrategy {

    private static final Logger logger = LogManager.getLogger(AbstractDBStrategy.class);
    
    /**
     * Stays empty until createConnection runs; one instance used for several connections keeps
     * only the last name.
     */
    private String connectionName = "";

    /**
     * The hooks are package-private, so subclasses must be in this package to implement them.
     */
    abstract Connection doCreateConnection(String dirPath, DBInitialiser initialiser) throws SQLException;
    abstract void doShutdown(String dirPath);
    abstract Connection doCreateInMemoryConnection(String dirPath, DBInitialiser initialiser) throws SQLException;
    abstract void doInMemoryShutdown(String dirPath);

    @Override
    public Connection createConnection(String dirPath, String connectionName, DBInitialiser initialiser) throws SQLException {
        this.connectionName = connectionName;
        StopWatch trackTime = new StopWatch();
        trackTime.start();
        logger.debug("Creating DB Connection for '" + this.connectionName  + "' dirPath: " + dirPath);
        Connection conn = doCreateConnection(dirPath, initialiser);
        // This is set after the hook returns, so every on-disk connection from any subclass allows
        // dirty reads; the in-memory path does not do this.
        conn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
        logger.debug("Connection created in " + trackTime.getResult());
        return conn;
    }

    @Override
    public void shutdown(String dirPath) {
        StopWatch trackTime = new StopWatch();
        trackTime.start();
        logger.debug("shutdown DB Connection for '" + connectionName  + "' dirPath: " + dirPath);
        doShutdown(dirPath);
        logger.debug("Connection shutdown in " + trackTime.getResult());
    }

    @Override
    public Connection createInMemoryConnection(String dirPath, DBInitialiser initialiser) throws SQLException {
        StopWatch trackTime = new StopWatch();
        trackTime.start();
        logger.debug("Creating In Memory DB Connection, dirPath: " + dirPath);
        Connection conn = doCreateInMemoryConnection(dirPath, initialiser);
        logger.debug("In Memory Connection created in " + trackTime.getResult());
        return conn;
    }

    @Override
    public void inMemoryShutdown(String dirPath) {
        StopWatch trackTime = new StopWatch();
        trackTime.start();
        logger.debug("Shutting down In Memory DB Connection, dirPath: " + dirPath);
        doInMemoryShutdown(dirPath);
        logger.debug("In Memory Connection shutdown in " + trackTime.getResult());
    }

}
