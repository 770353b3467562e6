/*
 * Wraps a ProgressReporter so that every call is forwarded through Platform.runLater, and report
 * messages are batched. Messages are joined with newlines in pending and sent as one report once
 * the 500 interval of the rate limiter has elapsed. Any pending text is also sent before a begin
 * or update, so the delegate receives calls in their original order.
 */
package seo.spider.ui;

import javafx.application.Platform;

import seo.spider.io.ProgressReporter;

public class BufferedProgressListener implements ProgressReporter
{
    private ProgressReporter delegate;
    private RateLimiter buffer;
    private StringBuilder pending;

    public BufferedProgressListener(ProgressReporter delegate)
    {
        this.delegate = delegate;
        this.buffer = new RateLimiter(500);
        this.pending = null;
    }

    @Override
    public void begin()
    {
        flush();
        Platform.runLater(() -> delegate.begin());
    }

    @Override
    public void report(String message)
    {
        if (this.pending == null)
        {
            this.pending = new StringBuilder();
        }
        else
        {
            // The separator goes only between messages, so a batch of one message has no newline.
            this.pending.append("\n");
        }
        this.pending.append(message);

        if (this.buffer.isIntervalElapsed())
        {
            flush();
        }
    }

    @Override
    public void update(int progress_i, int total_i)
    {
        flush();
        Platform.runLater(() -> delegate.update(progress_i, total_i));
    }

    private void flush()
    {
        if (this.pending != null)
        {
            // Setting pending to null before posting gives the builder to the queued task, so
            // later reports start a new builder and do not append to one that is being read.
            StringBuilder snapshot = this.pending;
            this.pending = null;
            Platform.runLater(() -> delegate.report(snapshot.toString()));
        }
    }
}
