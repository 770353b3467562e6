package uk.co.mivotor.utils.threading;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names each new thread after the pool, numbered from 1, e.g. "SpiderWorker-3", so thread dumps and
 * logs show which pool a thread belongs to. Threads are not daemons.
 */
public class NamedThreadFactory implements ThreadFactory {
	private final String name;
	private final AtomicInteger count = new AtomicInteger();

	public NamedThreadFactory(final String name) {
		this.name = name;
	}

	@Override
	public Thread newThread(final Runnable runnable) {
		// incrementAndGet starts numbering at 1 and keeps numbers unique when threads are created
		// concurrently.
		return new Thread(runnable, name + "-" + count.incrementAndGet());
	}
}
