/*
 * Shows the text of the n-th title of a page, where n is the one-based id, under the "Title"
 * group. Pages with fewer titles show an empty string.
 */
package seo.spider.columndata;

import java.util.List;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

// To create a concrete instance of a column, ID is numerical, starting at 1
public class TitleColumn extends TitleGroupColumn {
	
	private int index;
	
	public TitleColumn(int id, boolean dynamic) {
		super(buildName(id), "Title", 400, dynamic);
		// Id 1 reads list index 0.
		this.index = id - 1;
	}
	
	public TitleColumn(int id) {
		// The single-argument form passes true as the dynamic flag.
		this(id, true);
	}

	/**
	 * For example, id 2 gives "Title 2", the name TitleColumnVisibility looks up.
	 */
	public static String buildName(int id) {
		StringBuilder name = new StringBuilder();
		name.append("Title");
		name.append(" ");
		name.append(id);
		return name.toString();
	}

	@Override
	public Object getValue(AbstractSpiderUrl url) {
		String value = "";
		List<String> titles = url.getTitles();
		if (index < titles.size()) {
			value = titles.get(index);
		}
		return value;
	}

	@Override
	public Class<?> getValueType() {
		return String.class;
	}
}
