/*
 * Shows the n-th X-Robots-Tag value of a URL, where n is the one-based id. URLs with fewer tags
 * show an empty string.
 */
package seo.spider.columndata;

import java.util.List;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

// To create a concrete instance of a column, ID is numerical, starting at 1
public class XRobotsTagColumn extends ColumnData {
	
	private final int index;
	
	public XRobotsTagColumn(int id, boolean dynamic) {
		super(buildName(id), "X-Robots-Tag", 400, dynamic);
		// Id 1 reads list index 0.
		this.index = id - 1;
	}
	
	public XRobotsTagColumn(int id) {
		// The single-argument form passes true as the dynamic flag.
		this(id, true);
	}

	/**
	 * For example, id 2 gives "X-Robots-Tag 2", the name XRobotsTagColumnVisibility looks up.
	 */
	public static String buildName(int id) {
		StringBuilder name = new StringBuilder();
		name.append("X-Robots-Tag");
		name.append(" ");
		name.append(id);
		return name.toString();
	}

	@Override
	public Object getValue(AbstractSpiderUrl url) {
		String value = "";
		List<String> tags = url.getXRobotsTags();
		if (index < tags.size()) {
			value = tags.get(index);
		}
		return value;
	}

	@Override
	public Class<?> getValueType() {
		return String.class;
	}
}
