package seo.spider.columndata;

import java.util.Collections;
import java.util.List;

import seo.spider.config.SpiderConfig;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

/**
 * One value of one custom extractor: the extractor's filter slot and the zero-based position of
 * the value among the values it found on a page.
 */
public class ExtractorColumnData extends ColumnData {

	private final int filterIndex;
	private final int valueIndex;

	/**
	 * Both names come from the extractor's current name, so renaming an extractor changes the
	 * names of columns made after that.
	 */
	public ExtractorColumnData(int filterIndex, int valueIndex, SpiderConfig config, boolean visible) {
		super(buildName(filterIndex, valueIndex, config), extractorName(filterIndex, config), 200, visible);
		this.filterIndex = filterIndex;
		this.valueIndex = valueIndex;
	}

	/**
	 * The extractor's name and the one-based value number, e.g. "Extractor 1 2" for the second
	 * value of an extractor named "Extractor 1".
	 */
	public static String buildName(int filterIndex, int valueIndex, SpiderConfig config) {
		return extractorName(filterIndex, config) + " " + (valueIndex + 1);
	}

	private static String extractorName(int filterIndex, SpiderConfig config) {
		return config.getCustomExtractionConfig().getFilters().get(filterIndex).getName();
	}

	@Override
	public Object getValue(AbstractSpiderUrl url) {
		// A page on which this extractor found nothing has no entry and is treated as an empty
		// list.
		List<String> values = url.getCustomExtraction().getOrDefault(filterIndex, Collections.emptyList());
		// A page with fewer values than this column's position shows an empty string.
		return valueIndex < values.size() ? values.get(valueIndex) : "";
	}

	@Override
	public Class<?> getValueType() {
		return String.class;
	}
}
