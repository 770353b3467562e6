/*
 * Callback contract with a single refresh method, implemented by RefreshAction.
 */
package seo.spider.ui;

public interface Refreshable
{
	void refresh();
}
