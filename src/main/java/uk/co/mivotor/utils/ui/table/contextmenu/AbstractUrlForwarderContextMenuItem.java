/*
 * Base for menu entries that, when clicked, log the label as a user click and then open urlPrefix
 * followed directly by url in a browser.
 */
package uk.co.mivotor.utils.ui.table.contextmenu;

import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.utils.BrowserOpener;

public abstract class AbstractUrlForwarderContextMenuItem extends ContextMenuItem {

	public AbstractUrlForwarderContextMenuItem(String label, String urlPrefix, String url) {
		super(
			label,
			event -> {
				UserEventLogger.logUserClick(label + " Context Menu");
				BrowserOpener.open(urlPrefix + url);
			}
		);
	}

}
