package uk.co.mivotor.seospider.scheduler;

import java.util.List;

/**
 * Receives the outcome of each {@link Scheduler} operation. Every operation ends in exactly one
 * call: its own success callback, or onOperationFailed with the reason.
 */
public interface SchedulerContext {

    void onTasksFetched(List<Task> tasks);

    void onTaskAdded(Task task);

    void onTasksDeleted(List<Task> tasks);

    void onTaskEdited(Task oldTask, Task newTask);

    /**
     * The message is the only failure detail passed on; no exception reaches the context.
     */
    void onOperationFailed(String message);
}
