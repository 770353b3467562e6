package uk.co.mivotor.utils.io;

/**
 * Reports how far through its work something is, from 0 to 1.
 */
public interface ProgressReporter {
	/**
	 * Runs from 0 at the start to 1 when the work is done.
	 */
	float getProgress();
}
