package uk.co.mivotor.seospider.scheduler.connection;

import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * Single-method contract for something that can open a connection; a failure to connect is
 * thrown, and there is no result.
 */
interface Connectable {
	void connect() throws IOException, GeneralSecurityException;
}
