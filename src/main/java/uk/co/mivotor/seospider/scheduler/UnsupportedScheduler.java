/*
 * Answers every task operation by calling the handler's onOperationFailed with "Not Implemented"
 * at once, on the caller's thread. It never calls a success callback and offers no schedule
 * intervals.
 */
package uk.co.mivotor.seospider.scheduler;

import java.util.Collections;
import java.util.List;

/** A {@link Scheduler} that supports no operations and reports each call as an error */
public class UnsupportedScheduler implements Scheduler {
    private final SchedulerContext handler;

    public UnsupportedScheduler(SchedulerContext handler) {
        this.handler = handler;
    }

    @Override
    public void fetchTasks() {
        handler.onOperationFailed("Not Implemented");
    }

    @Override
    public void addTask(Task task) {
        handler.onOperationFailed("Not Implemented");
    }

    @Override
    public void deleteTasks(List<Task> tasks) {
        handler.onOperationFailed("Not Implemented");
    }

    @Override
    public void replaceTask(Task oldTask, Task newTask) {
        handler.onOperationFailed("Not Implemented");
    }

    @Override
    public List<Schedule.Interval> getIntervals() {
        // Returns an immutable empty list, so callers can't add intervals to it.
        return Collections.emptyList();
    }
}
