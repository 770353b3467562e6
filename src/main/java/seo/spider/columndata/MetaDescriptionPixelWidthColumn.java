/*
 * Gives the rendered pixel width of the n-th meta description. It is measured with the description
 * rules of a default SERP layout. n is the one-based id, and a missing description gives 0.
 */
package seo.spider.columndata;

import java.util.List;

import seo.spider.serps.SerpLayoutFactory;
import seo.spider.serps.SerpTableBuilder;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.MetaTag;

// To create a concrete instance of a column, ID is numerical, starting at 1
public class MetaDescriptionPixelWidthColumn extends MetaDescriptionGroupColumn {
	
	private int index;
	/**
	 * One default layout per column, built in the constructor and reused for every cell.
	 */
	private SerpTableBuilder pixelWidthMeter;
	
	public MetaDescriptionPixelWidthColumn(int id, boolean dynamic) {
		super(MetaDescriptionPixelWidthColumn.buildName(id), "Meta Description Pixel Width", 170, dynamic);
		this.index = id - 1;
		this.pixelWidthMeter = SerpLayoutFactory.createDefaultLayout();
	}

	/**
	 * For example, id 2 gives "Meta Description 2 Pixel Width", the name
	 * MetaDescriptionColumnVisibility looks up.
	 */
	public static String buildName(int id) {
		StringBuilder name = new StringBuilder();
		name.append("Meta Description ");
		name.append(id);
		name.append(" Pixel Width");
		return name.toString();
	}

	@Override
	public Object getValue(AbstractSpiderUrl url) {
		Integer value = Integer.valueOf(0);
		List<MetaTag> meta = url.getMetaDescriptions();
		if (index < meta.size()) {
			// The text is measured with the description rules, not the title rules.
			value = pixelWidthMeter.getDescriptionRules().getPixelWidth(meta.get(index).getContent());
		}
		return value;
	}

	@Override
	public Class<?> getValueType() {
		return Integer.class;
	}
}
