/*
 * Click-through rate column. Each cell asks GSCMetricsReader for the URL's rate against the
 * current results bundle and shows it with four decimal places.
 */
package seo.spider.columndata;

import java.util.function.Supplier;

import seo.spider.google.searchconsole.GSCMetricsReader;
import seo.spider.results.SpiderResultsBundle;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.utils.ui.DoubleDisplay;

public class CtrColumn extends ColumnData {
	private final Supplier<SpiderResultsBundle> resultsSupplier;

	/**
	 * The flag becomes the multi-column group setting; the name and short name are both "CTR".
	 */
	public CtrColumn(Supplier<SpiderResultsBundle> resultsSupplier, boolean multicolumn) {
		super("CTR", "CTR", 100, multicolumn);
		this.resultsSupplier = resultsSupplier;
	}
	
	/**
	 * Defaults to being part of a multi-column group.
	 */
	public CtrColumn(Supplier<SpiderResultsBundle> resultsSupplier) {
		this(resultsSupplier, true);
	}

	@Override
	public Object getValue(AbstractSpiderUrl url) {
		return GSCMetricsReader.getClickThroughRate(url, resultsSupplier.get());
	}

	@Override
	public String format(final Object value) {
		// Uses the shared four-decimal formatter instead of the default formatting.
		return DoubleDisplay.FOUR_DP_FORMATTER.format(value);
	}

	@Override
	public Class<?> getValueType() {
		return Double.class;
	}
}
