package uk.co.mivotor.seospider.scheduler;

import java.util.List;

import javafx.application.Platform;

/**
 * Hands each callback of an {@link AsyncScheduler}, which arrives on the scheduler thread, on to
 * the wrapped context on the JavaFX thread, so the context may touch its controls.
 */
public class SchedulerAdapter implements SchedulerContext {

    private final SchedulerContext delegate;

    /**
     * Every callback made on this adapter reaches the delegate later on the JavaFX thread.
     */
    public SchedulerAdapter(SchedulerContext delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onTasksFetched(List<Task> tasks) {
        // runLater queues the call and returns at once, so calls reach the context in the order
        // they were made here, even when made from the JavaFX thread itself.
        Platform.runLater(() -> delegate.onTasksFetched(tasks));
    }

    @Override
    public void onTaskAdded(Task task) {
        Platform.runLater(() -> delegate.onTaskAdded(task));
    }

    @Override
    public void onTasksDeleted(List<Task> tasks) {
        Platform.runLater(() -> delegate.onTasksDeleted(tasks));
    }

    @Override
    public void onTaskEdited(Task oldTask, Task newTask) {
        Platform.runLater(() -> delegate.onTaskEdited(oldTask, newTask));
    }

    @Override
    public void onOperationFailed(String message) {
        Platform.runLater(() -> delegate.onOperationFailed(message));
    }
}
