/*
 * Gives the character length of the n-th title, with n the one-based id. Pages with fewer titles
 * get 0, not an empty cell.
 */
package seo.spider.columndata;

import java.util.List;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

// To create a concrete instance of a column, ID is numerical, starting at 1
public class TitleLengthColumn extends TitleGroupColumn {
	
	private int index;

	
	public TitleLengthColumn(int id, boolean dynamic) {
		super(buildName(id), "Title Length", 100, dynamic);
		// Id 2 reads list index 1.
		this.index = id - 1;
	}

	/**
	 * For example, id 2 gives "Title 2 Length", the name TitleColumnVisibility looks up.
	 */
	public static String buildName(int id) {
		StringBuilder name = new StringBuilder();
		name.append("Title ");
		name.append(id);
		name.append(" Length");
		return name.toString();
	}

	@Override
	public Object getValue(AbstractSpiderUrl url) {
		Integer value = Integer.valueOf(0);
		List<String> titles = url.getTitles();
		if (index < titles.size()) {
			value = Integer.valueOf(titles.get(index).length());
		}
		return value;
	}

	@Override
	public Class<?> getValueType() {
		return Integer.class;
	}
}
