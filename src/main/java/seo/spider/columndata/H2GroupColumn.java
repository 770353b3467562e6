/*
 * Base for columns grouped under "H2"; subclasses supply the values, name, width and group
 * membership flag.
 */
package seo.spider.columndata;

abstract class H2GroupColumn extends ColumnData {
	public H2GroupColumn(String name, String shortName, int width, boolean multiColumnGroup) {
		super(name, shortName, width, multiColumnGroup);
	}

	@Override
	public String getGroupName() {
		return "H2";
	}
}
