/*
 * Base that puts its subclasses' columns under a shared "Meta Keywords" group and leaves values
 * and names to them.
 */
package seo.spider.columndata;

abstract class MetaKeywordsGroupColumn extends ColumnData {
	public MetaKeywordsGroupColumn(String name, String shortName, int width, boolean multiColumnGroup) {
		super(name, shortName, width, multiColumnGroup);
	}
	
	@Override
	public String getGroupName() {
		return "Meta Keywords";
	}
}
