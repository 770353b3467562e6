/*
 * Forwards read events to a delegate on the JavaFX application thread while batching updates. Each
 * readUpdate appends to a pending newline-joined buffer, which is posted only when the 500 ms
 * RateLimiter reports that the interval has elapsed. Completion and failure flush any buffered
 * text first, so the delegate receives the remaining updates before the final event.
 */
package seo.spider.ui;

import javafx.application.Platform;

import seo.spider.io.ReadListener;

/**
 * Throttle reader/importer updates to avoid flooding the UI
 */
public class ThrottledReadListener implements ReadListener
{
    private ReadListener delegate;
    private RateLimiter throttle;
    private StringBuilder pendingUpdate;

    public ThrottledReadListener(ReadListener delegate)
    {
        this.delegate = delegate;
        this.throttle = new RateLimiter(500);
        this.pendingUpdate = null;
    }
    
    @Override
    public void readStarted()
    {
        Platform.runLater(() -> delegate.readStarted());
    }

    @Override
    public void readUpdate(String update)
    {
        // The first update in a batch starts the buffer with no leading newline; later updates are
        // separated by "\n".
        if (null == pendingUpdate)
        {
            pendingUpdate = new StringBuilder();
        }
        else
        {
            pendingUpdate.append("\n");
        }

        pendingUpdate.append(update);
        if (throttle.isIntervalElapsed())
        {
            flushUpdates();
        }
    }

    @Override
    public void readComplete(int numFound, String msg)
    {
        flushUpdates();
        Platform.runLater(() -> delegate.readComplete(numFound, msg));
    }

    @Override
    public void readFailed(String msg)
    {
        flushUpdates();
        Platform.runLater(() -> delegate.readFailed(msg));
    }

    private void flushUpdates()
    {
        if (null != pendingUpdate)
        {
            // The buffer is detached before posting, so the queued lambda owns it and new updates
            // start a fresh builder.
            StringBuilder updates = pendingUpdate;
            pendingUpdate = null;
            Platform.runLater(() -> delegate.readUpdate(updates.toString()));
        }
    }
}
