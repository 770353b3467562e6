package uk.co.mivotor.utils.utils;

import java.util.concurrent.Executor;

import javafx.util.Callback;

/**
 * Used to run a task and then cancel it if another task is executed,
 * so a new task preempts any active task
 */
public class CancellableExecutor {
    private final Executor executor;
    private CancellableRunnable currentRunnable;

    public CancellableExecutor(Executor executor) {
        this.executor = executor;
    }

    public void cancel() {
        if (currentRunnable != null) {
            currentRunnable.cancel();
            currentRunnable = null;
        }
    }

    public void execute(Callback<Void, CancellableTask> callback) {
        // Any earlier task is cancelled before the new one is created, so at most one runnable is
        // current at a time.
        cancel();

        // The callback runs on the calling thread, and its null argument is ignored here. Only the
        // task it returns runs on the executor.
        currentRunnable = new CancellableRunnable(callback.call(null));
        executor.execute(currentRunnable);
    }
}
