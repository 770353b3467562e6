/*
 * Displays one configured Ahrefs metric per crawled URL. The column name joins the metric's
 * user-facing name and its request level. Each cell asks AhrefsMetricsLookup for that URL's value
 * against the results bundle.
 */
package seo.spider.columndata;

import java.util.function.Supplier;

import seo.spider.results.SpiderResultsBundle;
import uk.co.mivotor.seospider.api.ahrefs.AhrefsMetricsLookup;
import uk.co.mivotor.seospider.api.ahrefs.AhrefsRequestLevel;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public class AhrefsMetricColumn extends ColumnData {
	private final AhrefsMetricsItem metric;
	/**
	 * Read afresh on every getValue, so each lookup uses whatever bundle the supplier returns at
	 * that moment.
	 */
	final Supplier<SpiderResultsBundle> supplier;

	public AhrefsMetricColumn(AhrefsMetricsItem metric, Supplier<SpiderResultsBundle> supplier) {
		super(buildName(metric.getUserFacingName(), metric.getRequestLevel()), 200);
		this.metric = metric;
		this.supplier = supplier;
	}

	@Override
	public Object getValue(AbstractSpiderUrl url) {
		return AhrefsMetricsLookup.lookupMetric(url, metric, supplier.get());
	}

	@Override
	public Class<?> getValueType() {
		return metric.getColType();
	}

	/**
	 * For example, name "Backlinks" with a level whose column name is "Exact" gives "Ahrefs
	 * Backlinks - Exact". AhrefsColumnVisibility rebuilds names this way to find columns, so the
	 * two must stay in step.
	 */
	public static String buildName(String name, AhrefsRequestLevel requestLevel) {
		StringBuilder nameBuilder = new StringBuilder();
		nameBuilder.append("Ahrefs ");
		nameBuilder.append(name);
		nameBuilder.append(" - ");
		nameBuilder.append(requestLevel.getColumnName());
		return nameBuilder.toString();
	}
}
