/*
 * Writes a three-column grid report of the image links that the image data lists as missing alt
 * text, one row per link. writeBody writes the headings, then each link's display source, display
 * destination and alt text. It checks for cancellation after the headings and after every row.
 */
package seo.spider.reports;

import java.util.LinkedList;
import java.util.List;

import lombok.SneakyThrows;

import uk.co.mivotor.seospider.data.ImageLink;
import uk.co.mivotor.utils.gridfilewriter.GridFileWriter;

public class ImagesMissingAltTextInlinksReport extends GridReportTask {

	private ReportParams context;

	public ImagesMissingAltTextInlinksReport(ReportParams context) {
		super("Images Missing Alt Text Inlinks", context.getFile(), context.getProgressListener());
		this.context = context;
	}

	@Override
	@SneakyThrows
	protected void writeBody(GridFileWriter writer) {
		this.writeHeadings(writer);
		this.checkCancelled(writer);

		// An empty missing-alt-text list yields a file with headings only.
		for (final ImageLink imageLink : this.context.getResults().getImageData().getMissingAltTextLinks()) {
			// The value order is display source, display destination, alt text, matching the
			// headings Source, Destination, Alt Text.
			List<String> line = new LinkedList<String>();
			line.add(imageLink.getDisplaySource());
			line.add(imageLink.getDisplayDestination());
			line.add(imageLink.getAltText());

			writer.writeValueLine(line);
			this.checkCancelled(writer);
		}
	}

	@SneakyThrows
	private void writeHeadings(GridFileWriter writer) {
		List<String> headings = new LinkedList<String>();
		headings.add("Source");
		headings.add("Destination");
		headings.add("Alt Text");
		writer.writeColumnHeadings(headings);
	}
}
