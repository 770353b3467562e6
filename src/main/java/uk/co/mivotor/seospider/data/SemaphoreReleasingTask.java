/*
 * Wraps a task for BlockingExecutor: runs it unless shutdown was requested, logs any Exception,
 * and returns the owner's permit in a finally block.
 */
package uk.co.mivotor.seospider.data;

class SemaphoreReleasingTask implements Runnable 
{
	private final Runnable task;
	final BlockingExecutor owner;
	
	SemaphoreReleasingTask(BlockingExecutor owner, Runnable r)
	{
		this.owner = owner;
		this.task = r;
	}

	@Override
	public void run() 
	{
		try
		{
			if (!owner.shutdownRequested) task.run();
		}
		catch (Exception e)
		{
			BlockingExecutor.LOG.fatal("Exception running runnable " + e, e);
			assert false;
		}
		finally
		{
			owner.slots.release();
		}
	}
}
