package uk.co.mivotor.seospider.tasks;

import java.util.ArrayList;
import java.util.List;

import uk.co.mivotor.seospider.task.ProgressableTask;

/**
 * Runs its tasks one after another as one task whose steps are all of theirs, then runs the
 * completion action once.
 */
public class CompositeTask implements ProgressableTask {
	private final Runnable onComplete;
	private final List<ProgressableTask> tasks = new ArrayList<>();
	/**
	 * The step counts taken when the loop count is first asked for, so the steps taken match the
	 * total reported.
	 */
	private int[] stepCounts;
	private int taskIndex = 0;
	private int stepInTask = 0;
	private boolean completed = false;

	public CompositeTask(Runnable onComplete) {
		this.onComplete = onComplete;
	}

	public void addTasks(List<ProgressableTask> added) {
		tasks.addAll(added);
		// Cleared so the next call reads the counts again, including the added tasks.
		stepCounts = null;
	}

	@Override
	public int getLoopCount() {
		if (stepCounts == null) {
			stepCounts = tasks.stream().mapToInt(ProgressableTask::getLoopCount).toArray();
		}
		int total = 0;
		for (int count : stepCounts) {
			total += count;
		}
		return total;
	}

	@Override
	public boolean step() {
		if (stepCounts == null) {
			// Fixes the counts even if step is called before getLoopCount.
			getLoopCount();
		}
		skipFinishedTasks();
		if (taskIndex < tasks.size()) {
			tasks.get(taskIndex).step();
			stepInTask++;
			// Skipping again here lets the last step of the last task return false and run
			// onComplete on that same call.
			skipFinishedTasks();
		}
		boolean remaining = taskIndex < tasks.size();
		// The flag keeps onComplete to one run however often step is called after the end.
		if (!remaining && !completed) {
			completed = true;
			onComplete.run();
		}
		return remaining;
	}

	@Override
	public void stop() {
		// Only the current task is stopped; tasks not yet started get no call.
		if (taskIndex < tasks.size()) {
			tasks.get(taskIndex).stop();
		}
	}

	@Override
	public String getName() {
		return "CompositeTask";
	}

	private void skipFinishedTasks() {
		// Tasks with zero steps are passed over without ever being stepped.
		while (taskIndex < tasks.size() && stepInTask >= stepCounts[taskIndex]) {
			taskIndex++;
			stepInTask = 0;
		}
	}
}
