/*
 * Index-check entry labelled All. On click it logs one user click and then runs the Google, Yahoo
 * and Bing index lookups for the URL, in that order.
 */
package uk.co.mivotor.utils.ui.table.contextmenu;

import uk.co.mivotor.utils.logging.UserEventLogger;

public class AllCheckIndexContextMenuItem extends ContextMenuItem {
	public AllCheckIndexContextMenuItem(String url) {
		super("All", event -> {
			UserEventLogger.logUserClick("All Check Index Context Menu");
			GoogleContextMenuItem.openGoogleIndex(url);
			YahooContextMenuItem.openYahooIndex(url);
			BingContextMenuItem.openBingIndex(url);
		});
	}
}
