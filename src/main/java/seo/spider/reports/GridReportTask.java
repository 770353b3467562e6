/*
 * Runs a grid export as a task: run opens a writer for the file, writes the title, hands the
 * writer to the subclass's writeBody and lets try-with-resources close it. Cancellation is
 * cooperative. cancel, or a memory reading above the threshold, only sets a reason and a flag, and
 * writeBody must call checkCancelled often enough to notice them. A cancelled or failed export has
 * its file deleted and the listener told why.
 */
package seo.spider.reports;

import java.io.File;

import lombok.SneakyThrows;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.spider.SpiderTaskUpdate;
import seo.spider.time.StopWatch;
import seo.spider.time.StopWatchResult;
import seo.spider.util.events.MemoryMonitor;
import seo.spider.util.events.MemoryUsage;
import seo.spider.util.events.MemoryUsageListener;

import uk.co.mivotor.seospider.persistence.ReadCancelReason;
import uk.co.mivotor.utils.gridfilewriter.FileWriterFactory;
import uk.co.mivotor.utils.gridfilewriter.GridFileWriter;
import uk.co.mivotor.utils.io.SFFileUtils;
import uk.co.mivotor.utils.utils.Cancellable;

/**
 * Base for writing to a grid (though not necessarily csv) file.
 */
abstract class GridReportTask implements Runnable, MemoryUsageListener, Cancellable {
    private static final Logger logger = LogManager.getLogger(GridReportTask.class.getName());
    private final String reportTitle;
    private final File file;
    private final ReportListener listener;
    /**
     * Memory usage above which the export is cancelled, set in run to 100 minus the writer's
     * memory overhead. For example, an overhead of 30 gives 70, so a reading of 71 cancels.
     */
    private int memoryThreshold;
    /**
     * True while the writer is being closed, so memory readings then cannot cancel an export whose
     * body is already written.
     */
    private volatile boolean flushing;
    /**
     * Written by cancel or onMemoryUsage, possibly from other threads, and read by checkCancelled
     * on the task's thread, hence volatile.
     */
    private volatile boolean cancelRequested = false;
    private volatile ReadCancelReason cancelReason = ReadCancelReason.undefined;
    protected final String progressName;

    /**
     * Default progress text. For example, title Orphan Pages Report and file out.csv give Writing
     * Orphan Pages Report to out.csv.
     */
    protected GridReportTask(final String reportTitle, final File file, final ReportListener listener) {
        this(reportTitle, file, listener, "Writing " + reportTitle + " to " + file.getName());
    }

    protected GridReportTask(final String reportTitle,
                             final File file,
                             final ReportListener listener,
                             final String progressName) {
        this.reportTitle = reportTitle;
        this.file = file;
        this.listener = listener;
        this.progressName = progressName;
    }

    @Override
    public final void run() {
        final MemoryMonitor memoryMonitor = new MemoryMonitor(this);
        final StopWatch timer = new StopWatch();
        timer.start();

        // Registered before any writing so the listener can cancel from the first step.
        listener.attachCancellable(this);

        try (GridFileWriter writer = FileWriterFactory.createGridFileWriter(file.getAbsolutePath(), reportTitle)) {
            // checkCancelled throws InterruptedException without declaring it
            if (false) {
                throw (InterruptedException) null;
            }
            // The threshold is set before the monitor starts, so no reading is compared against
            // the unset value of zero.
            memoryThreshold = 100 - writer.getMemoryOverhead();
            memoryMonitor.start();
            SFFileUtils.addToWhiteList(file.getAbsolutePath());
            final SpiderTaskUpdate progress = new SpiderTaskUpdate(progressName);
            listener.onProgress(progress);
            writer.writeTitle(reportTitle);

            checkCancelled(writer);
            writeBody(writer);
            // Set before leaving the try block, so memory readings during the writer's close at
            // the end of that block cannot cancel the export.
            flushing = true;
            listener.onProgress(new SpiderTaskUpdate("Flushing output"));
        } catch (final InterruptedException ie) {
            logger.info(reportTitle + " has been cancelled");

            // Report the reason to the UI
            listener.onStatusChange(cancelReason);
            // Delete the cancelled report
            SFFileUtils.delete(file);
        } catch (final Exception ex) {
            logger.warn("Failed to write " + reportTitle + " " + ex, ex);
            listener.onMessage(new StatusMessage(ex.toString()));
            SFFileUtils.delete(file);
        }

        final StopWatchResult result = timer.getResult();

        // The listeners take onStart as the end of an export, as the sitemap and source exporters
        // send it; it is sent on success, cancel and failure alike.
        flushing = false;
        listener.onStart();
        logger.info("Completed writing " + reportTitle + " in " + result);
        memoryMonitor.stop();
    }

    @Override
    public final void cancel() {
        requestCancel(ReadCancelReason.userCancelled);
    }

    @Override
    public void onMemoryUsage(final MemoryUsage memoryUsage) {
        if (!flushing && memoryUsage.getMemoryUsage() > memoryThreshold) {
            requestCancel(ReadCancelReason.lowMemory("You do not have enough free memory to complete the export " +
                "in this format.<br /><br />Please try saving to a '.csv' file"));
        }
    }

    /**
     * The reason is written before the flag. With both volatile, a thread that sees
     * cancelRequested as true also sees this reason. A later request replaces an earlier reason.
     */
    private void requestCancel(final ReadCancelReason reason) {
        logger.info("Requested cancel of " + reportTitle + ", reason: " + reason.getTitle());
        cancelReason = reason;
        cancelRequested = true;
    }

    protected abstract void writeBody(final GridFileWriter writer);

    /**
     * Clears the writer's buffer so no partial output is kept, then throws the undeclared
     * InterruptedException up to run.
     */
    @SneakyThrows
    protected final void checkCancelled(final GridFileWriter writer) {
        if (cancelRequested) {
            writer.clearBuffer();
            throw new InterruptedException("Cancelled");
        }
    }
}
