/*
 * Occurrences column, 100 wide. Its Integer value is the size of the URL's canonical list, so
 * pages without canonicals show 0.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public class OccurrencesColumn3 extends ColumnData {
	public OccurrencesColumn3() {
		super("Occurrences", 100);
	}

	@Override
	public Object getValue(AbstractSpiderUrl url) {
		// Counts the URL's HTML canonicals.
		return url.getCanonicals().size();
	}

	@Override
	public Class<?> getValueType() {
		return Integer.class;
	}
}
