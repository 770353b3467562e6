package seo.spider.columndata;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Supplier;

import seo.spider.config.SpiderAhrefsConfig;
import seo.spider.results.SpiderResultsBundle;

public class AhrefsColumns {

	/**
	 * All Ahrefs metric items available
	 */
	public static List<AhrefsMetricsItem> allItems() {
		// Includes every enum value, in declaration order.
		return Arrays.asList(AhrefsMetricsItem.values());
	}

	/**
	 * Default Ahrefs items that are selected by default
	 */
	public static List<AhrefsMetricsItem> defaultItems() {
		return Arrays.asList(
			AhrefsMetricsItem.BACKLINKS_EXACT,
			AhrefsMetricsItem.REFDOMAINS_EXACT,
			AhrefsMetricsItem.AHREFS_RANK_EXACT
		);
	}

	/**
	 * Get set of sorted Ahrefs metric items based on options in given config object
	 * 
	 * @param config Ahrefs configuration
	 * @return Ordered collection of metric items
	 */
	public static List<AhrefsMetricsItem> sortedItems(SpiderAhrefsConfig config) {
		// The TreeSet drops any item comparing equal, so metrics with the same requester type and
		// request level collapse to one.
		Set<AhrefsMetricsItem> sortedMetrics = new TreeSet<>((m1, m2) -> compareMetrics(m1, m2));
		sortedMetrics.addAll(config.getMetrics());
		return new ArrayList<>(sortedMetrics);
	}

	/**
	 * Compare {@link AhrefsMetricsItem}s by requester type and request level
	 */
	private static int compareMetrics(AhrefsMetricsItem m1, AhrefsMetricsItem m2) {
		// Equal when both requester type and request level match.
		// Requester types are ordered by where they first occur among the items.
		int byType = Integer.compare(firstIndex(m1, false), firstIndex(m2, false));
		if (byType != 0) {
			return byType;
		}
		// Request levels within one requester type are ordered the same way.
		return Integer.compare(firstIndex(m1, true), firstIndex(m2, true));
	}

	/**
	 * Index of the first item sharing the requester type (and request level, if asked) of the given item
	 */
	private static int firstIndex(AhrefsMetricsItem m, boolean matchLevel) {
		AhrefsMetricsItem[] items = AhrefsMetricsItem.values();
		for (int i = 0; i < items.length; i++) {
			if (items[i].getRequesterType() == m.getRequesterType()
				&& (!matchLevel || items[i].getRequestLevel() == m.getRequestLevel())) {
				return i;
			}
		}
		return items.length;
	}

	/**
	 * Set columns for Ahrefs metrics
	 *
	 * @param config Ahrefs configuration
	 * @param supplier Supplier of the spider results
	 * @param columns List the created columns are added to
	 */
	public static void addColumns(
		SpiderAhrefsConfig config,
		Supplier<SpiderResultsBundle> supplier,
		final List<ColumnData> columns
	) {
		// A column is made for every item, and only configured ones start visible.
		for (AhrefsMetricsItem item: allItems()) {
			ColumnData column = item.createColumn(supplier);
			// Visible only when the feature is on and the item is in the config.
			column.setVisible(config.isEnabled() && config.getMetrics().contains(item));
			columns.add(column);
		}
	}
}
