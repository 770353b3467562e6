/*
 * Gives the rendered pixel width of the n-th title. It is measured with the title rules of a
 * default SERP layout. n is the one-based id, and a missing title gives 0.
 */
package seo.spider.columndata;

import java.util.List;

import seo.spider.serps.SerpLayoutFactory;
import seo.spider.serps.SerpTableBuilder;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

// To create a concrete instance of a column, ID is numerical, starting at 1
public class TitlePixelWidthColumn extends TitleGroupColumn {
	
	private int index;
	/**
	 * Built once per column in the constructor and reused for every cell.
	 */
	private SerpTableBuilder pixelWidthMeter;
	
	public TitlePixelWidthColumn(int id, boolean dynamic) {
		super(TitlePixelWidthColumn.buildName(id), "Title Pixel Width", 110, dynamic);
		this.index = id - 1;
		this.pixelWidthMeter = SerpLayoutFactory.createDefaultLayout();
	}

	/**
	 * For example, id 3 gives "Title 3 Pixel Width", the name TitleColumnVisibility looks up.
	 */
	public static String buildName(int id) {
		StringBuilder name = new StringBuilder();
		name.append("Title ");
		name.append(id);
		name.append(" Pixel Width");
		return name.toString();
	}

	@Override
	public Object getValue(AbstractSpiderUrl url) {
		Integer value = Integer.valueOf(0);
		List<String> titles = url.getTitles();
		if (index < titles.size()) {
			// The text is measured with the title rules, not the description rules.
			value = pixelWidthMeter.getTitleRules().getPixelWidth(titles.get(index));
		}
		return value;
	}

	@Override
	public Class<?> getValueType() {
		return Integer.class;
	}
}
