/*
 * Copies stored page screenshots into a chosen directory on a background thread and reports
 * progress and completion to a ReportListener. export builds an instance, which registers itself
 * as the listener's Cancellable. exportAll then runs on the instance's own single-thread executor
 * and checks the cancelled flag, set by cancel, before each page. Each call to export creates a
 * new executor.
 */
package seo.spider.ui.menu;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.reports.ReportListener;
import seo.spider.reports.StatusMessage;
import seo.spider.results.ScreenshotStore;
import seo.spider.spider.SpiderTaskUpdate;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.persistence.ReadCancelReason;
import uk.co.mivotor.utils.threading.NamedThreadFactory;
import uk.co.mivotor.utils.utils.Cancellable;
import uk.co.mivotor.utils.utils.NumberFormat;

public class ScreenshotExporter implements Cancellable {

    private static final Logger logger = LogManager.getLogger(ScreenshotExporter.class);
    private final Executor executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("Screenshot exporter"));
    private final ReportListener listener;
    private final File directory;
    private final ScreenshotStore results;
    private final Map<String, AbstractSpiderUrl> images;
    /**
     * cancel sets this flag, and exportAll reads it once per page, so a copy already under way
     * finishes before the loop stops.
     */
    private boolean cancelled;

    private ScreenshotExporter(ReportListener listener, File directory, ScreenshotStore results, Map<String, AbstractSpiderUrl> images) {
        this.listener = listener;
        this.directory = directory;
        this.results = results;
        this.images = images;
    }

    public static void export(ReportListener listener, File directory, ScreenshotStore results, Map<String, AbstractSpiderUrl> images) {
        new ScreenshotExporter(listener, directory, results, images).start();
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    private void start() {
        listener.attachCancellable(this);
        executor.execute(this::exportAll);
    }

    private void exportAll() {
        // The filter casts each map value to PageData, so every value must be a PageData. The
        // total counts every enabled page, including those whose file is later skipped.
        List<AbstractSpiderUrl> screenshots = images.values().stream().filter(url -> ScreenshotStore.isScreenshotEnabled((PageData) url)).collect(Collectors.toList());
        int screenshotCount = screenshots.size();
        int exportedCount = 0;
        for (AbstractSpiderUrl page : screenshots) {
            if (cancelled) {
                break;
            }
            File screenshotFile = results.screenshotFile(page);
            // A page with no stored file is skipped silently and does not advance the count. With
            // 10 pages and 2 missing files, progress ends at 8 of 10.
            if (screenshotFile == null || !screenshotFile.exists()) {
                continue;
            }
            try {
                // The count is advanced before the copy, so progress names the file being copied,
                // showing 1 of 10 during the first copy.
                exportedCount++;
                reportProgress(exportedCount, screenshotCount);
                FileUtils.copyFile(screenshotFile, destinationFile(screenshotFile));
            } catch (IOException e) {
                logger.error("screenshot export failed, " + e, e);
                listener.onMessage(new StatusMessage("Failed to export file " + screenshotFile));
                // The first copy failure stops the export, yet its end is still reported unless
                // the export was cancelled.
                break;
            }
        }
        // The listeners take onStart as the end of an export, as the sitemap and source exporters
        // send it.
        if (cancelled) {
            listener.onStatusChange(ReadCancelReason.userCancelled);
        } else {
            listener.onStart();
        }
    }

    private void reportProgress(int current, int total) {
        listener.onProgress(new SpiderTaskUpdate("Exporting " + NumberFormat.USER.format(current) + " of " + NumberFormat.USER.format(total), current, total));
    }

    private File destinationFile(File source) {
        StringBuilder sb = new StringBuilder();
        // The copy keeps the screenshot's file name, so store/a.png goes to directory/a.png.
        // FileUtils.copyFile replaces any existing file of that name.
        sb.append(directory.getPath()).append(File.separator).append(source.getName());
        return new File(sb.toString());
    }

}
