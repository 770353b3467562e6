/*
 * Measures text width with the HTML-based measurement when the text contains CJK characters, and
 * with the plain string measurement otherwise.
 */
package seo.spider.serps;

class AdaptiveWidthMeasurer implements WidthMeasurer {

	@Override
	public int measure(String text, String name, int style) {
		int width = 0;
		if (SERPHelpers.containsCjk(text)) {
			width = SERPHelpers.measureHtmlWidth(text,name,style);
		} else {
			width = SERPHelpers.measureStringWidth(text,name,style);
		}
		return width;
	}

}
