/*
 * Lists every stored image link to an image in the "Images" tab's "Over X KB" filter. Each link
 * gets one row with its source page, the image url and the image's size in bytes.
 */
package seo.spider.reports;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.SneakyThrows;

import seo.spider.results.SpiderURLList;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.ImageLink;
import uk.co.mivotor.utils.gridfilewriter.GridFileWriter;

/**
 * List of oversize images and locations where they are linked.
 */
public class OversizedImagesReport extends GridReportTask {

  private final ReportParams params;

  public OversizedImagesReport(ReportParams params) {
    super("Oversized Images Inlinks", params.getFile(), params.getProgressListener());
    this.params = params;
  }

  @Override
  @SneakyThrows
  protected void writeBody(GridFileWriter out) {
    writeHeadings(out);
    checkCancelled(out);

    SpiderURLList urlList = params.getResults().getUrlList("Images", "Over X KB");
    for (AbstractSpiderUrl url : urlList) {
      // The storage cache entry of each oversized image supplies its image links, so an image
      // linked from three pages gives three rows sharing one size.
      for (ImageLink image : params.getResults().getStorageCache().lookup(url.getUrl()).getImages()) {
        List<String> line = new ArrayList<>();
        line.add(image.getSourceUrl());
        line.add(image.getDestinationUrl());
        // This is the size of the image url, not of the linking page.
        line.add(Integer.toString(url.getSize()));

        out.writeValueLine(line);
        checkCancelled(out);
      }
    }
  }

  @SneakyThrows
  private void writeHeadings(GridFileWriter outputStream) {
    outputStream.writeColumnHeadings(Arrays.asList("Source", "Destination", "Size (Bytes)"));
  }
}
