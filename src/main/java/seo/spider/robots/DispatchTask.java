/*
 * Runnable that passes one robots file query to its listener, so an executor thread can do the
 * handling.
 */
package seo.spider.robots;

public class DispatchTask
implements Runnable
{
    private final RequestListener handler;
    private final RobotsFileQuery request;

    public DispatchTask(RequestListener mHandler, RobotsFileQuery request2)
    {
        handler = mHandler;
        request = request2;
    }

    @Override
    public void run()
    {
        handler.handle(request);
    }
}
