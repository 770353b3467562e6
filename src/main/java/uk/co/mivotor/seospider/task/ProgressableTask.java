package uk.co.mivotor.seospider.task;

/**
 * A piece of work done in a known number of steps, so its progress can be shown and it can be
 * stopped between steps.
 */
public interface ProgressableTask {

	/**
	 * The number of times step() must be called to finish the work.
	 */
	int getLoopCount();

	/**
	 * Does the next piece of the work; returns whether any remains.
	 */
	boolean step();

	/**
	 * Called instead of the remaining steps when the work is abandoned.
	 */
	void stop();

	/**
	 * The name TaskRunner logs when it starts the task.
	 */
	String getName();
}
