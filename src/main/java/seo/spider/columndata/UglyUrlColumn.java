/*
 * Ugly URL column, 500 wide. SpiderUrls builds its String value from each crawled URL on every
 * call.
 */
package seo.spider.columndata;

import seo.spider.spider.SpiderUrls;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public class UglyUrlColumn extends ColumnData {
	public UglyUrlColumn() {
		super("Ugly URL", 500);  
	}

	@Override
	public Object getValue(AbstractSpiderUrl url) {
		return SpiderUrls.createUglyUrl(url);
	}

	@Override
	public Class<?> getValueType() {
		return String.class;
	}
}
