package uk.co.mivotor.seospider.task;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Runs a task to the end on the calling thread.
 */
public final class TaskRunner {
	private static final Logger logger = LogManager.getLogger(TaskRunner.class);

	private TaskRunner() {
	}

	/**
	 * Takes exactly as many steps as the task asks for when it starts.
	 */
	public static void run(ProgressableTask task) {
		int steps = task.getLoopCount();
		logger.debug(() -> "Running " + task.getName() + " in " + steps + " steps");
		// step()'s result is ignored; only the count read at the start decides how many steps run.
		for (int i = 0; i < steps; i++) {
			task.step();
		}
	}
}
