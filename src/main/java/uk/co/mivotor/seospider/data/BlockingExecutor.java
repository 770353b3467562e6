/*
 * Wraps a single-thread pool so that execute blocks the caller once a fixed number of tasks are
 * queued or running. Each execute takes a semaphore permit before handing the task to the pool
 * inside a SemaphoreReleasingTask, which gives the permit back when the task ends. shutdown sets a
 * flag shared with those wrappers and then takes every permit to wait for outstanding tasks. The
 * other ExecutorService methods pass straight to the inner pool without taking permits, rethrowing
 * checked exceptions unchecked.
 */
package uk.co.mivotor.seospider.data;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.threading.NamedThreadFactory;

public class BlockingExecutor implements ExecutorService
{
	static final Logger LOG = LogManager.getLogger(BlockingExecutor.class);
	
	/**
	 * Package-private so SemaphoreReleasingTask can release it; with maxConcurrent 100, the 101st
	 * outstanding execute waits until one earlier task finishes.
	 */
	final Semaphore slots;
	private final BlockingQueue<Runnable> taskQueue;
	private final int maxConcurrent;
	private final ExecutorService executor;
	/**
	 * Volatile so the worker thread sees a shutdown requested from another thread and skips queued
	 * work.
	 */
	volatile boolean shutdownRequested;
	
	public BlockingExecutor(int maxConcurrent)
	{
		this.maxConcurrent = maxConcurrent;
		this.slots = new Semaphore(maxConcurrent);
		this.taskQueue = new LinkedBlockingDeque<>();
		// One worker thread drains an unbounded deque, so tasks run one at a time in submission
		// order; DiscardPolicy drops any task the pool rejects instead of throwing.
		this.executor = new ThreadPoolExecutor
							(
								1, 1, 
								0L, TimeUnit.MILLISECONDS,
								taskQueue, 
								new NamedThreadFactory("sql"),
								new ThreadPoolExecutor.DiscardPolicy()
							);
	}

	@Override
	public void execute(Runnable runnable)
	{
		// Rejected before a permit is taken, so calls after shutdown do not block.
		if (shutdownRequested) throw new RejectedExecutionException("BlockingExecutor has shutdown");
		try
		{
			this.slots.acquire();
			this.executor.execute(new SemaphoreReleasingTask(this, runnable));
		}
		catch (RejectedExecutionException reject)
		{
			LOG.fatal("Failed to honour execute " + reject, reject);
			assert false : "BlockingExecutor failed to honor execture";
		}
		catch (InterruptedException interrupt)
		{
			LOG.fatal("Interrupted whilst submitting task for exection " + interrupt, interrupt);
			// Restores the interrupt status before reporting the interruption as a rejection.
			Thread.currentThread().interrupt();
			assert false : "BlockingExecutor interrupted";
			throw new RejectedExecutionException("BlockingExecutor interrupted", interrupt);
		}
	}

	@Override
	public void shutdown()
	{
		this.shutdownRequested = true;
		
		try
		{
			// Taking all maxConcurrent permits returns only once no wrapped task is outstanding;
			// tasks still queued skip their body once the flag is set but still release their
			// permit. The permits are kept, so this instance takes no further work.
			this.slots.acquire(maxConcurrent);
		}
		catch (InterruptedException interrupt)
		{
			LOG.fatal("Interrupted whilst submitting task for exection " + interrupt, interrupt);
			assert false : "BlockingExecutor shutdown failed";
		}
		this.executor.shutdown();
	}

	@Override
	public List<Runnable> shutdownNow() 
	{
		this.shutdownRequested = true;
		// Does not wait on permits; the returned list holds the queued wrappers that never ran.
		return this.executor.shutdownNow();
	}

	@Override
	public boolean isShutdown() 
	{
		// Reflects the inner pool rather than the flag, so between the flag being set and the
		// inner shutdown this still returns false.
		return this.executor.isShutdown();
	}

	@Override
	public boolean isTerminated() 
	{
		return this.executor.isTerminated();
	}

	@Override
	public boolean awaitTermination(long timeout, TimeUnit unit) 
	{
		try
		{
			return this.executor.awaitTermination(timeout, unit);
		}
		catch (InterruptedException absorb)
		{
			throw sneakyThrow(absorb);
		}
	}

	@Override
	public <T> Future<T> submit(Callable<T> task) 
	{
		// The submit and invoke methods take no permit and ignore shutdownRequested, so they are
		// neither throttled nor rejected by this wrapper.
		return executor.submit(task);
	}

	@Override
	public <T> Future<T> submit(Runnable task, T result) 
	{
		return executor.submit(task, result);
	}

	@Override
	public Future<?> submit(Runnable task)
	{
		return executor.submit(task);
	}

	@Override
	public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks)
	{
		try 
		{
			return executor.invokeAll(tasks);
		} 
		catch (InterruptedException absorb) 
		{
			throw sneakyThrow(absorb);
		}
	}

	@Override
	public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) 
	{
		try 
		{
			return executor.invokeAll(tasks, timeout, unit);
		} 
		catch (InterruptedException absorb) 
		{
			throw sneakyThrow(absorb);
		}
	}

	@Override
	public <T> T invokeAny(Collection<? extends Callable<T>> tasks)
	{
		try 
		{
			return executor.invokeAny(tasks);
		}
		catch (InterruptedException | ExecutionException absorb) 
		{
			throw sneakyThrow(absorb);
		}
	}

	@Override
	public <T> T invokeAny(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit)
	{
		try 
		{
			return executor.invokeAny(tasks, timeout, unit);
		} 
		catch (InterruptedException | ExecutionException | TimeoutException absorb)
		{
			throw sneakyThrow(absorb);
		}
	}

	// Rethrows any throwable unchanged, without wrapping it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
