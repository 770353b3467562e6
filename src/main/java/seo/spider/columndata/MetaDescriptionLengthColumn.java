/*
 * Gives the character length of the n-th meta description, with n the one-based id. Pages with
 * fewer descriptions get 0 rather than an empty cell.
 */
package seo.spider.columndata;

import java.util.List;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.MetaTag;

// To create a concrete instance of a column, ID is numerical, starting at 1
public class MetaDescriptionLengthColumn extends MetaDescriptionGroupColumn {

	private int index;

	public MetaDescriptionLengthColumn(int id, boolean dynamic) {
		super(buildName(id), "Meta Description Length", 150, dynamic);
		// Id 3 reads list index 2.
		this.index = id - 1;
	}

	/**
	 * For example, id 2 gives "Meta Description 2 Length", the name
	 * MetaDescriptionColumnVisibility looks up.
	 */
	public static String buildName(int id) {
		StringBuilder name = new StringBuilder();
		name.append("Meta Description ");
		name.append(id);
		name.append(" Length");
		return name.toString();
	}

	@Override
	public Object getValue(AbstractSpiderUrl url) {
		Integer value = Integer.valueOf(0);
		List<MetaTag> meta = url.getMetaDescriptions();
		if (index < meta.size()) {
			// Counts chars with String.length, so a 155-character description gives 155.
			value = Integer.valueOf(meta.get(index).getContent().length());
		}
		return value;
	}

	@Override
	public Class<?> getValueType() {
		return Integer.class;
	}
}
