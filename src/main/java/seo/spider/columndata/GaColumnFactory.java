/*
 * Turns every header in the catalog into a hidden GaColumn, one per header and in the catalog's
 * order, with all columns sharing the supplier passed in.
 */
package seo.spider.columndata;

import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import seo.spider.googleanalytics.GAColumnHeader;
import seo.spider.googleanalytics.columns.GAColumnHeaderCatalog;
import seo.spider.results.SpiderResultsBundle;

public class GaColumnFactory {

	public static List<ColumnData> createGaColumns(final Supplier<SpiderResultsBundle> s) {
		return GAColumnHeaderCatalog.getInstance().getHeaders()
			.stream()
			.map(h -> createGaColumn(s, h))
			.collect(Collectors.toList());
	}

	private static ColumnData createGaColumn(final Supplier<SpiderResultsBundle> s, final GAColumnHeader h) {
		// Work on a copy so the catalog's header is left untouched
		GAColumnHeader header = new GAColumnHeader(h);
		// -1 clears any index carried over from the catalog; the restorer later sets a real index
		// from the configuration when it shows the column.
		header.setTableIndex(-1);
		return new GaColumn(s, header, false);
	}
}
