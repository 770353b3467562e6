/*
 * Saves the stored HTML of each url in the "Internal" tab's "HTML" filter to files in a chosen
 * directory, on one background thread. exportSourceCode builds the exporter and starts it: the
 * exporter registers itself with the listener as cancellable, hands exportAll to the executor and
 * returns at once. exportAll writes an original_ and a rendered_ file per url when that HTML is
 * present and reports progress after each url. It stops early once cancel sets the flag.
 */
package seo.spider.reports;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javafx.util.Pair;

import org.apache.commons.io.IOUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.results.ResultsManager;
import seo.spider.results.SpiderURLList;
import seo.spider.spider.SpiderTaskUpdate;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.persistence.ReadCancelReason;
import uk.co.mivotor.utils.io.SFFileUtils;
import uk.co.mivotor.utils.threading.NamedThreadFactory;
import uk.co.mivotor.utils.utils.Cancellable;
import uk.co.mivotor.utils.utils.NumberFormat;

/**
 * Extracts HTML source code from url data into the provided directory.
 */
public class SourceCodeExporter implements Cancellable {
  private static final Logger logger = LogManager.getLogger(SourceCodeExporter.class);

  private final Executor executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("Source code exporter"));
  private final File outputDirectory;
  private final ResultsManager results;
  private final ReportListener listener;

  /**
   * Volatile because cancel runs on the caller's thread while exportAll reads the flag on the
   * worker thread.
   */
  private volatile boolean cancelled = false;

  private SourceCodeExporter(ReportListener listener, File dir, ResultsManager results) {
    this.outputDirectory = dir;
    this.results = results;
    this.listener = listener;
  }

  public static void exportSourceCode(ReportListener listener, File dir, ResultsManager results) {
    SourceCodeExporter creator = new SourceCodeExporter(listener, dir, results);
    creator.start();
  }

  @Override
  public void cancel() {
    cancelled = true;
  }

  private void start() {
    // Registered before the task is queued, so a cancel can arrive before the first url is
    // written.
    listener.attachCancellable(this);
    executor.execute(this::exportAll);
  }

  private void exportAll() {
    SpiderURLList spiderURLList = results.getUrlList("Internal", "HTML");

    int size = spiderURLList.size();
    for (int i = 0; i < size; ++i) {
      // Checked once per url, so a cancel takes effect only after the current url's files are
      // written.
      if (cancelled) {
        break;
      }

      AbstractSpiderUrl spiderUrl = spiderURLList.get(i);

      Pair<File, File> outputFiles = buildOutputFiles(spiderUrl);

      // Each file is created only when its HTML is non-empty, so a url may yield two, one or no
      // files.
      if (!spiderUrl.getOriginalHtml().isEmpty()) {
        writeToFile(spiderUrl.getOriginalHtmlContent(), outputFiles.getKey());
      }
      if (!spiderUrl.getRenderedHtml().isEmpty()) {
        writeToFile(spiderUrl.getRenderedHtml(), outputFiles.getValue());
      }

      reportProgress(i, size);
    }

    // A cancelled run reports userCancelled; a run that reaches the end calls onStart instead.
    if (cancelled) {
      listener.onStatusChange(ReadCancelReason.userCancelled);
    } else {
      listener.onStart();
    }
  }

  private void reportProgress(int i, int total) {
    listener.onProgress(new SpiderTaskUpdate("Exporting " + NumberFormat.USER.format(i) +
        " of " + NumberFormat.USER.format(total), i, total));
  }

  private void writeToFile(String content, File file) {
    try (FileOutputStream out = new FileOutputStream(file)) {
      IOUtils.write(content, out, StandardCharsets.UTF_8);
    } catch (IOException e) {
      // A failed write is only logged, and the export carries on with the next file.
      logger.error("Failed to save file: " + file + ", " + e, e);
    }
  }

  private Pair<File, File> buildOutputFiles(AbstractSpiderUrl spiderUrl) {
    // Both names come from the same address and differ only in their prefix.
    String originalFileName = SFFileUtils.getFilesystemSafeName(spiderUrl.getAddress(), "original_", ".html");
    File file1 = resolveOutputFile(originalFileName);
    String renderedFileName = SFFileUtils.getFilesystemSafeName(spiderUrl.getAddress(), "rendered_", ".html");
    File file2 = resolveOutputFile(renderedFileName);
    return new Pair<>(file1, file2);
  }

  private File resolveOutputFile(String name) {
    StringBuilder result = new StringBuilder();
    result.append(outputDirectory.getPath());
    result.append(File.separator);
    result.append(name);
    return new File(result.toString());
  }
}
