package seo.spider.columndata;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import seo.spider.config.SpiderConfig;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

/**
 * Shows the extractor columns a URL's extracted values need, creating the numbered ones beyond the
 * first on demand.
 */
public class ExtractorColumnPopulator {

	/**
	 * columnMap is keyed by column name; being a LinkedHashMap, new columns come after the
	 * existing ones. addedColumns receives every column this call makes visible.
	 */
	public static void populate(AbstractSpiderUrl url, SpiderConfig config, LinkedHashMap<String, ColumnData> columnMap,
			List<ColumnData> addedColumns) {
		for (Map.Entry<Integer, List<String>> extraction : url.getCustomExtraction().entrySet()) {
			int filterIndex = extraction.getKey();
			for (int valueIndex = 0; valueIndex < extraction.getValue().size(); valueIndex++) {
				// Two URLs with the same slot and position build the same name, so they share one
				// column.
				String name = ExtractorColumnData.buildName(filterIndex, valueIndex, config);
				ColumnData column = columnMap.get(name);
				if (column == null) {
					// Made visible and marked dynamic, since it was created for this URL rather
					// than registered up front.
					column = new ExtractorColumnData(filterIndex, valueIndex, config, true);
					column.setDynamic(true);
					columnMap.put(name, column);
					addedColumns.add(column);
				} else if (!column.isVisible()) {
					// Only hidden columns are added, so repeated rows never list a column twice.
					column.setVisible(true);
					addedColumns.add(column);
				}
			}
		}
	}
}
