package seo.spider.columndata;

import java.util.List;
import java.util.Map;

import seo.spider.config.SpiderAhrefsConfig;

public class AhrefsColumnVisibility {

	/**
	 * Make the configured Ahrefs metric columns visible when Ahrefs is enabled
	 * 
	 * @param config Ahrefs configuration
	 * @param allColumns All columns by name
	 * @param visibleColumns List of all visible columns.
	 */
	public static void applyVisibility(
		SpiderAhrefsConfig config,
		Map<String, ColumnData> allColumns,
		List<ColumnData> visibleColumns
	) {
		// Only metrics listed in the config are shown.
		List<AhrefsMetricsItem> metrics = config.getMetrics();

		// When the feature is off, nothing is changed; columns already visible stay visible.
		if (config.isEnabled()) {
			for (AhrefsMetricsItem metric: metrics) {
				// Each configured metric must have a column under the same built name.
				ColumnData column = allColumns.get(columnName(metric));
				// Skips visible columns so none is added twice.
				if (!column.isVisible()) {
					column.setVisible(true);
					visibleColumns.add(column);
				}
			}
		}
	}

	private static String columnName(AhrefsMetricsItem metric) {
		return AhrefsMetricColumn.buildName(metric.getUserFacingName(), metric.getRequestLevel());
	}
}
