/*
 * Base that puts the meta description text, length and pixel-width columns under one "Meta
 * Description" group.
 */
package seo.spider.columndata;

abstract class MetaDescriptionGroupColumn extends ColumnData {
	public MetaDescriptionGroupColumn(String name, String shortName, int width, boolean multiColumnGroup) {
		super(name, shortName, width, multiColumnGroup);
	}
	
	@Override
	public String getGroupName() {
		return "Meta Description";
	}
}
