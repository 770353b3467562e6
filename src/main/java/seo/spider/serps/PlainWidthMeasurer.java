/*
 * Measures text width with the plain string measurement, whatever characters the text holds.
 */
package seo.spider.serps;

class PlainWidthMeasurer implements WidthMeasurer {
	@Override
	public int measure(String text, String name, int style) {
		return SERPHelpers.measureStringWidth(text,name,style);
	}
}
