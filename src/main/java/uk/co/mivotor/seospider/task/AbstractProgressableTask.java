package uk.co.mivotor.seospider.task;

/**
 * A task whose whole work is done in its single step.
 */
public abstract class AbstractProgressableTask implements ProgressableTask {

	protected abstract void doWork();

	@Override
	public int getLoopCount() {
		return 1;
	}

	@Override
	public boolean step() {
		doWork();
		// false because this one step finishes all the work.
		return false;
	}

	@Override
	public void stop() {
	}
}
