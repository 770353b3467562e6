/*
 * Shows the n-th canonical URL of a page, where n is the one-based id in the column name; pages
 * with fewer canonicals get an empty string.
 */
package seo.spider.columndata;

import java.util.List;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public class CanonicalLinkColumn extends ColumnData {
	
	private final int index;
	
	public CanonicalLinkColumn(int id, boolean dynamic) {
		super(buildName(id), "Canonical Link Element", 400, dynamic);
		// Ids start at 1, so "Canonical Link Element 1" reads list index 0.
		this.index = id - 1;
	}
	
	/**
	 * The single-argument form passes true as the dynamic flag.
	 */
	public CanonicalLinkColumn(int id) {
		this(id, true);
	}

	/**
	 * Must match the names CanonicalLinkColumnVisibility builds to look columns up.
	 */
	public static String buildName(int id) {
		StringBuilder name = new StringBuilder();
		name.append("Canonical Link Element");
		name.append(" ");
		name.append(id);
		return name.toString();
	}

	@Override
	public Object getValue(AbstractSpiderUrl url) {
		String value = "";
		List<String> canonicals = url.getCanonicals();
		if (index < canonicals.size()) {
			value = canonicals.get(index);
		}
		return value;
	}

	@Override
	public Class<?> getValueType() {
		return String.class;
	}
}
