package seo.spider.google.service;

/**
 * Aggregates progress and data callbacks.
 */
public interface ServiceObserver extends ProgressObserver, DataListener {
	// aggregates different types of observer together for convenience
}
