/*
 * Wraps a RobotsResultListener so that deliver returns at once: each result goes into a
 * DeliverTask, and the wrapped listener runs on an executor thread.
 */
package seo.spider.robots;

import java.util.concurrent.ExecutorService;

public class AsyncResultListener
implements RobotsResultListener
{
    private RobotsResultListener listener;
    private ExecutorService executor;

    public AsyncResultListener(RobotsResultListener listener, ExecutorService executor)
    {
        this.listener = listener;
        this.executor = executor;
    }

    @Override
    public void deliver(RobotsResult result)
    {
        DeliverTask task = new DeliverTask(listener, result);
        executor.execute(task);
    }
}
