/*
 * Base for columns grouped under "H1"; subclasses supply the values, name, width and group
 * membership flag.
 */
package seo.spider.columndata;

abstract class H1GroupColumn extends ColumnData {
	public H1GroupColumn(String name, String shortName, int width, boolean multiColumnGroup) {
		super(name, shortName, width, multiColumnGroup);
	}
	
	@Override
	public String getGroupName() {
		return "H1";
	}
}
