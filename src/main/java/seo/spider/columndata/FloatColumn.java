/*
 * Text-to-HTML ratio column. It reads the ratio from each URL, reports Float values and shows them
 * with two decimal places.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.ui.DoubleDisplay;

public class FloatColumn extends ColumnData {
	public FloatColumn() {
		super(UiStrings.columnDataTextToHtmlRatioTitle(), 82); 
	}

	@Override
	public Object getValue(AbstractSpiderUrl url) {
		return url.getTextRatio();
	}

	@Override
	public String format(Object value) {
		// Only the display is rounded; the value from getValue keeps full precision.
		return DoubleDisplay.TWO_DP_FORMATTER.format(value);
	}

	@Override
	public Class<?> getValueType() {
		return Float.class;
	}
}
