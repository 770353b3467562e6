/*
 * A column tied to one GAColumnHeader, whose friendly name is passed to the superclass twice. Each
 * value is looked up by the header's column type for the given URL, against the bundle fetched
 * from the supplier at that moment. Because the supplier is read on every call, the column follows
 * whatever bundle the supplier currently returns.
 */
package seo.spider.columndata;

import java.util.function.Supplier;

import seo.spider.googleanalytics.GAColumnHeader;
import seo.spider.googleanalytics.GAUtil;
import seo.spider.googleanalytics.metricitems.GaMetricItemFactory;
import seo.spider.results.SpiderResultsBundle;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public class GaColumn extends ColumnData {

	private final GAColumnHeader header;

	private final Supplier<SpiderResultsBundle> supplier;

	public GaColumn(final Supplier<SpiderResultsBundle> s, final GAColumnHeader header, final boolean visible) {
		super(header.getFriendlyName(), header.getFriendlyName(), 150, visible);
		this.header = header;
		supplier = s;
	}

	public GAColumnHeader getHeader() {
		return header;
	}

	@Override
	public Object getValue(final AbstractSpiderUrl url) {
		return GAUtil.getMetricValueForUrl(header.getColumnHdrType(), url, supplier.get());
	}

	@Override
	public Class<?> getValueType() {
		// A new metric item is built from the header on each call only to read its value class.
		return GaMetricItemFactory.create(header).getValueClass();
	}
}
