package seo.spider.columndata;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public class CrawlDepthColumnData extends ColumnData {
	public CrawlDepthColumnData() {
		super("Crawl Depth", 100);
	}

	/**
	 * Reported as an Integer, matching getValueType.
	 */
	@Override
	public Object getValue(AbstractSpiderUrl url) {
		// Clicks from the start page; the start page is 0.
		return url.getCrawlDepth();
	}

	@Override
	public Class<?> getValueType() {
		return Integer.class;
	}
}
