/*
 * Declares the single operation for measuring text width from a font name and size.
 */
package seo.spider.serps;

interface WidthMeasurer {

	int measure(String title, String name, int size);

}
