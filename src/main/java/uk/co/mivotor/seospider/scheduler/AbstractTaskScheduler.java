package uk.co.mivotor.seospider.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.utils.BooleanWithReason;

/** This handles building the context for the {@link SchedulerContext} and handles error cases */
public abstract class AbstractTaskScheduler implements Scheduler {
    /**
     * Failed deletes are logged here, and the reason is also sent to the handler's onOperationFailed.
     */
    private static final Logger LOG = LogManager.getLogger(AbstractTaskScheduler.class);

    /**
     * Receives every outcome of this class. Each public operation ends in exactly one callback,
     * either the matching success callback or onOperationFailed.
     */
    private final SchedulerContext handler;

    protected AbstractTaskScheduler(SchedulerContext handler) {
        this.handler = handler;
    }

    /**
     * Subclasses fill foundTasks. It is passed to the handler only when collectTasks reports true.
     */
    @Override
    public final void fetchTasks() {
        List<Task> foundTasks = new ArrayList<>();
        BooleanWithReason hadError = collectTasks(foundTasks);
        runIfAllowed(() -> handler.onTasksFetched(foundTasks), hadError);
    }

    @Override
    public final void addTask(Task task) {
        BooleanWithReason hadError = storeTask(task);
        runIfAllowed(() -> handler.onTaskAdded(task), hadError);
    }

    /**
     * Deletion stops at the first task whose deleteTask returns false, and onOperationFailed gets that
     * reason. For an empty list the initial true-less value is used, so the handler's onOperationFailed or
     * success is decided by that starting value.
     */
    @Override
    public final void deleteTasks(List<Task> tasks) {
        BooleanWithReason hadError = new BooleanWithReason(false);

        for (Task task : tasks) {
            hadError = deleteTask(task);
            if (!hadError.getBoolean()) {
                LOG.warn("Failed to delete task: " + task);
                break;
            }
        }
        // A lambda can only capture an effectively final local, so the last result is copied here.
        final BooleanWithReason hadError2 = hadError;
        runIfAllowed(() -> handler.onTasksDeleted(tasks), hadError2);


    }

    /**
     * The new task is stored only after the old one is deleted successfully. If the delete fails,
     * nothing is stored and onOperationFailed receives the delete's reason.
     */
    @Override
    public final void replaceTask(Task oldTask, Task newTask) {
        BooleanWithReason hadError = deleteTask(oldTask);
        if (hadError.getBoolean()) {
            hadError = storeTask(newTask);
        }
        final BooleanWithReason hadError2 = hadError;
        runIfAllowed(() -> handler.onTaskEdited(oldTask, newTask), hadError2);
    }

    protected abstract BooleanWithReason collectTasks(List<Task> foundTasks);

    protected abstract BooleanWithReason storeTask(Task task);

    protected abstract BooleanWithReason deleteTask(Task task);

    /**
     * A BooleanWithReason of true means success here. False routes its reason to onOperationFailed instead
     * of the callback.
     */
    private void runIfAllowed(Callback callback, BooleanWithReason hadError) {
        if (hadError.getBoolean()) {
            callback.call();
        } else {
            handler.onOperationFailed(hadError.getReason());
        }
    }
}
