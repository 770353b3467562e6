/*
 * Wraps another Scheduler and queues its four task operations onto one single-threaded executor,
 * so they run one at a time, in the order they were submitted, away from the caller's thread. Each
 * call returns at once, and the delegate reports results from the executor's thread.
 */
package uk.co.mivotor.seospider.scheduler;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import uk.co.mivotor.utils.threading.NamedThreadFactory;

public class AsyncScheduler implements Scheduler {

    private final Executor executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("Task Scheduler"));
    private final Scheduler delegate;

    public AsyncScheduler(Scheduler delegate) {
        this.delegate = delegate;
    }

    @Override
    public void addTask(final Task task) {
        executor.execute(() -> {
            delegate.addTask(task);
        });
    }

    @Override
    public void deleteTasks(final List<Task> tasks) {
        executor.execute(() -> {
            delegate.deleteTasks(tasks);
        });
    }

    @Override
    public void fetchTasks() {
        executor.execute(() -> {
            delegate.fetchTasks();
        });
    }

    @Override
    public void replaceTask(final Task oldTask, final Task newTask) {
        executor.execute(() -> {
            delegate.replaceTask(oldTask, newTask);
        });
    }

    @Override
    public List<Schedule.Interval> getIntervals() {
        // Runs directly on the caller's thread, not through the executor.
        return delegate.getIntervals();
    }
}
