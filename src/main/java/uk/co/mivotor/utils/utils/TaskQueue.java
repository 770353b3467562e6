package uk.co.mivotor.utils.utils;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Queues tasks for an executor; a priority task goes to the front of those still waiting, and
 * cancel drops every task still waiting. A task that throws is reported through
 * ExceptionLoggingFutureTask.
 */
public class TaskQueue {

	private final ExecutorService executor;
	private final BlockingDeque<Runnable> waiting = new LinkedBlockingDeque<>();

	public TaskQueue(ExecutorService executor) {
		this.executor = executor;
	}

	public void push(Runnable task) {
		waiting.addLast(task);
		// The scheduled call takes whichever task is first at that moment, not necessarily this
		// one.
		executor.execute(this::runNext);
	}

	public void priorityPush(Runnable task) {
		// The task goes ahead of those waiting, but a task already running is not stopped.
		waiting.addFirst(task);
		executor.execute(this::runNext);
	}

	public void cancel() {
		// Only waiting tasks are dropped; a task already running goes on to the end.
		waiting.clear();
	}

	/**
	 * Each push schedules one call, so every queued task gets one run; calls left over after a
	 * cancel find nothing to do.
	 */
	private void runNext() {
		Runnable task = waiting.pollFirst();
		if (task != null) {
			new ExceptionLoggingFutureTask(task).run();
		}
	}
}
