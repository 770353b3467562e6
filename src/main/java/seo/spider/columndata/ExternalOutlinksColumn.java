/*
 * A column named External Outlinks whose value for a URL is the external count from that URL's
 * outlink counts, reported as Integer type.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public class ExternalOutlinksColumn extends ColumnData {


	public ExternalOutlinksColumn() {
		super("External Outlinks", 120);
	}

	@Override
	public Object getValue(final AbstractSpiderUrl url) {
		return url.getOutlinkCounts().getExternalOutlinks();
	}

	@Override
	public Class<?> getValueType() {
		return Integer.class;
	}
}
