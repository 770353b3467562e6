package uk.co.mivotor.utils.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import uk.co.mivotor.utils.threading.NamedThreadFactory;

/**
 * One named thread that runs the tasks it is given strictly in submission order, so state touched
 * only from these tasks needs no locking.
 */
public class PriorityExecutor extends ThreadPoolExecutor {

	public PriorityExecutor(final String name) {
		// One thread and an unbounded queue, so execute never blocks or rejects while the executor
		// runs, and tasks never overlap.
		super(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), new NamedThreadFactory(name));
	}
}
