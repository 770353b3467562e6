package uk.co.mivotor.seospider.scheduler.connection;

/**
 * Single-method contract for something that can open a connection; no result or error is part of
 * the signature.
 */
interface Connectable {
	void connect();
}
