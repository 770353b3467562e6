/*
 * Adds a localized PageSpeed Insights entry by passing the insights address prefix and the
 * selected string to the URL forwarder base class.
 */
package uk.co.mivotor.utils.ui.table.contextmenu;

import uk.co.mivotor.utils.i18n.Keys;

public class PageSpeedInsightsContextMenuItem extends AbstractUrlForwarderContextMenuItem {
	public PageSpeedInsightsContextMenuItem(String s) {
		super(Keys.urlContextMenuPageSpeedInsights(), "https://developers.google.com/speed/pagespeed/insights/?url=", s);
	}
}
