/*
 * Writes a SERP summary grid for the URLs chosen by the configured filter. Each row holds a URL's
 * title and its first meta description, each with its character length and its pixel width. The
 * pixel widths come from the default SERP layout's rules. buildSerpRows builds the list of
 * selectable filters: the default filter, then one filter per name in the Page Titles and Meta
 * Description elements.
 */
package seo.spider.reports;

import java.util.LinkedList;
import java.util.List;

import lombok.SneakyThrows;
import seo.spider.results.ResultsManager;
import seo.spider.results.SpiderURLList;
import seo.spider.serps.SerpLayoutFactory;
import seo.spider.serps.SerpTableBuilder;
import seo.spider.spider.SpiderTaskUpdate;
import seo.spider.util.ProductInfo;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.MetaTag;
import uk.co.mivotor.utils.gridfilewriter.GridFileWriter;

public class SerpSummaryReport extends GridReportTask {
	private final SerpReportConfig params;
	private final SerpTableBuilder serpService;

	public SerpSummaryReport(SerpReportConfig params) {
		super("SERP Summary Report by the Example Site Crawler (" + ProductInfo.getVersionWithQualifier() + ")",
				params.getFile(), params.getProgressListener());
		this.params = params;
		serpService = SerpLayoutFactory.createDefaultLayout();
	}

	@Override
	@SneakyThrows
	protected void writeBody(GridFileWriter output) {
		// Print title
		output.writeTitle("Filter: " + params.getFilter().getName());
		output.writeNewLine();

		// A cancel that arrives before any rows are written stops the report here.
		checkCancelled(output);
		writeHeadings(output);
		writeFilteredRows(output);
	}

	private static void addSerpRows(final ResultsManager results, final String group, final List<SerpDataFilter> rows) {
		// Truncated names become the display titles and full names become the filter keys. Both
		// arrays are read at the same index, and index 0 is skipped. For example, names [n0, n1,
		// n2] give two filters.
		final String[] headers = results.getElementByName(group).getTruncatedNames();
		final String[] values = results.getElementByName(group).getNames();
		for (int i = 1; i < values.length; ++i) {
			final String name = headers[i];
			String title = group + " - " + name; 
			rows.add(new SerpDataFilter(group, values[i], title));
		}
	}

	public static List<SerpDataFilter> buildSerpRows(final ResultsManager results) {
		final List<SerpDataFilter> rows = new LinkedList<>();
		// The default filter always comes first in the list.
		rows.add(SerpDataFilter.DEFAULT);
		
		addSerpRows(results, "Page Titles", rows);
		addSerpRows(results, "Meta Description", rows);

		return rows;
	}

	@SneakyThrows
	private void writeHeadings(GridFileWriter output) {
		List<String> values = new LinkedList<>();
		values.add("URL");
		values.add("Title");
		values.add("Character Length");
		values.add("Pixel Length");
		values.add("Description");
		// "Character Length" and "Pixel Length" appear twice: the first pair measures the title,
		// the second the description.
		values.add("Character Length");
		values.add("Pixel Length");
		output.writeColumnHeadings(values);
	}

	@SneakyThrows
	private void writeUrlRow(GridFileWriter output, AbstractSpiderUrl url) {
		List<String> values = new LinkedList<>();
		String title = url.getTitle();
		String desc = getDescription(url);
		values.add(url.getAddress());
		values.add(title);
		// Length counts UTF-16 chars, so it can differ from the pixel width on the next line.
		values.add(Integer.toString(title.length()));
		values.add(Integer.toString(serpService.getTitleRules().getPixelWidth(title)));
		values.add(desc);
		values.add(Integer.toString(desc.length()));
		values.add(Integer.toString(serpService.getDescriptionRules().getPixelWidth(desc)));
		output.writeValueLine(values);
	}

	private void writeFilteredRows(GridFileWriter output) {
		writeUrlRange(output, params.getFilter().getGroup(), params.getFilter().getFilterKey());
	}

	private void writeUrlRange(GridFileWriter output, String group, String row) {
		SpiderURLList list = params.getResults().getUrlList(group, row);
		final int size = list.size();
		for (int i = 0; i < size; ++i) {
			// Progress is 1-based across the filtered list, for example 3 of 50.
			SpiderTaskUpdate update = new SpiderTaskUpdate(progressName, i + 1, size);
			params.getProgressListener().onProgress(update);

			writeUrlRow(output, list.get(i));
			checkCancelled(output);
		}
	}

	private String getDescription(AbstractSpiderUrl url) {
		String desc = "";
		List<MetaTag> reviewedDesc = url.getMetaDescriptions();
		// Only the first meta description is used. Without one, the description is empty and both
		// its lengths are written as 0.
		if (!reviewedDesc.isEmpty())
			desc = reviewedDesc.get(0).getContent();
		return desc;
	}

}
