/*
 * Runnable that carries one robots result to its listener, so an executor can perform the delivery
 * on its own thread.
 */
package seo.spider.robots;

public class DeliverTask
implements Runnable
{
    private RobotsResultListener handler;
    private RobotsResult result;

    public DeliverTask(RobotsResultListener handler, RobotsResult result)
    {
        this.handler = handler;
        this.result = result;
    }

    @Override
    public void run()
    {
        handler.deliver(result);
    }
}
