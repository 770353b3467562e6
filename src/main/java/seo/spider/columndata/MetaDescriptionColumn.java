/*
 * Shows the text of the n-th meta description of a page, where n is the one-based id, under the
 * "Meta Description" group. Pages with fewer descriptions show an empty string.
 */
package seo.spider.columndata;

import java.util.List;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.MetaTag;

// To create a concrete instance of a column, ID is numerical, starting at 1
public class MetaDescriptionColumn extends MetaDescriptionGroupColumn {
	
	private int index;
	
	public MetaDescriptionColumn(int id, boolean dynamic) {
		super(MetaDescriptionColumn.buildName(id), "Meta Description", 400, dynamic);
		// Id 1 reads list index 0.
		this.index = id - 1;
	}
	
	public MetaDescriptionColumn(int id) {
		// The single-argument form passes true as the dynamic flag.
		this(id, true);
	}

	/**
	 * For example, id 2 gives "Meta Description 2". MetaDescriptionColumnVisibility rebuilds this
	 * exact name to find the column.
	 */
	public static String buildName(int id) {
		StringBuilder name = new StringBuilder();
		name.append("Meta Description");
		name.append(" ");
		name.append(id);
		return name.toString();
	}

	@Override
	public Object getValue(AbstractSpiderUrl url) {
		String value = "";
		List<MetaTag> meta = url.getMetaDescriptions();
		if (index < meta.size()) {
			value = meta.get(index).getContent();
		}
		return value;
	}

	@Override
	public Class<?> getValueType() {
		return String.class;
	}
}
