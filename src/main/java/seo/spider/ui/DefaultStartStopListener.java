package seo.spider.ui;

/**
 * Listener that ignores both events, for use until a real one is set.
 */
public class DefaultStartStopListener implements StartStopListener
{
    /**
     * Both methods are empty, so callers can notify this listener without checking for a real one.
     */
    @Override
    public void onStart()
    {
    }

    @Override
    public void onFinish()
    {
    }
}
