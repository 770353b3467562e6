/*
 * Wraps a RequestListener so that handle returns at once: each query goes into a DispatchTask, and
 * the wrapped listener runs later on an executor thread.
 */
package seo.spider.robots;

import java.util.concurrent.ExecutorService;

public class AsyncRequestListener
implements RequestListener
{
    private RequestListener listener;
    ExecutorService executor;
    
    public AsyncRequestListener(RequestListener listener, ExecutorService executor)
    {
        this.listener = listener;
        this.executor = executor;
    }
    
    @Override
    public void handle(RobotsFileQuery query)
    {
        DispatchTask task = new DispatchTask(listener, query);
        executor.execute(task);
    }
    
}
