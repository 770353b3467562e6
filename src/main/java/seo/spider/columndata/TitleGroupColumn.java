/*
 * Base that puts the title text, length and pixel-width columns under one "Title" group.
 */
package seo.spider.columndata;

abstract class TitleGroupColumn extends ColumnData {
	public TitleGroupColumn(String name, String shortName, int width, boolean multiColumnGroup) {
		super(name, shortName, width, multiColumnGroup);
	}
	
	@Override
	public String getGroupName() {
		return "Title";
	}
}
