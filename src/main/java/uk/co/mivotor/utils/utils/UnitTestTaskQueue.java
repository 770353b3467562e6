/*
 * Sends every task straight to the supplied executor, so normal and priority pushes behave the
 * same.
 */
package uk.co.mivotor.utils.utils;

import java.util.concurrent.ExecutorService;

public class UnitTestTaskQueue extends TaskQueue {

    private final ExecutorService executor;

    public UnitTestTaskQueue(ExecutorService executor) {
        super(executor);
        this.executor = executor;
    }

    @Override
    public void push(Runnable task) {
        executor.execute(task);
    }

    @Override
    public void priorityPush(Runnable task) {
        executor.execute(task);
    }

    /**
     * Does nothing, so tasks already handed to the executor are left alone.
     */
    @Override
    public void cancel() {}
}
