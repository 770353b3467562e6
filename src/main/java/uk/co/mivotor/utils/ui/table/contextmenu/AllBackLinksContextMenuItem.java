/*
 * Backlinks entry labelled All. On click it logs one user click and then opens the Majestic, Moz
 * Link Explorer and Ahrefs pages for the URL, in that order.
 */
package uk.co.mivotor.utils.ui.table.contextmenu;

import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.utils.BrowserOpener;

public class AllBackLinksContextMenuItem extends ContextMenuItem {
	public AllBackLinksContextMenuItem(String url) {
		super("All", event -> {
				UserEventLogger.logUserClick("All backlinks Context Menu");
				BrowserOpener.open(MajesticContextMenuItem.getMajesticUrl(url));
				MozLinkExplorerContextMenuItem.openMozLinkExplorer(url);
				AhrefsContextMenuItem.openAhrefs(url);
			});
	}
}
