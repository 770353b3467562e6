package seo.spider.columndata;

import java.util.List;
import java.util.Map;

import seo.spider.config.SpiderGAConfig;
import seo.spider.googleanalytics.GAColumnHeader;

public class GaColumnRestorer {

	/**
	 * Makes the configured GA columns that are hidden visible again, copies their table index
	 * from the configuration and adds them to the given list.
	 */
	public static void restoreGaColumns(final SpiderGAConfig c, final Map<String, ColumnData> seoDataColumns, final List<ColumnData> gaCols) {
		// Every configured header must have a column under its friendly name, or get returns null
		// and the isVisible call throws.
		c.getUserSelectedMetrics().getHeaders().forEach(w -> {
			ColumnData cd = seoDataColumns.get(w.getFriendlyName());

			// Columns already visible are skipped so they are not added to the list a second time.
			if (cd.isVisible()) {
				return;
			}

			// Assumes a column found under a GA header name is a GaColumn; any other type throws
			// ClassCastException.
			GaColumn gaCol = (GaColumn) cd;
			gaCol.getHeader().setTableIndex(w.getTableIndex());
			gaCol.setVisible(true);
			gaCols.add(gaCol);
		});
	}
}
