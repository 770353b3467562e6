/*
 * Adds a "Majestic" menu entry that logs the click and opens a Majestic report search for the
 * selected value.
 */
package uk.co.mivotor.utils.ui.table.contextmenu;

import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.urlutil.URLUtil;
import uk.co.mivotor.utils.utils.BrowserOpener;

final class MajesticContextMenuItem extends ContextMenuItem {
	MajesticContextMenuItem(String selectedVal) {
        super("Majestic", e -> {
            UserEventLogger.logUserClick("Majestic backlinks Context Menu");
            BrowserOpener.open(getMajesticUrl(selectedVal));
        });
    }
	
	/**
	 * Builds the report link with an empty folder parameter and the value without its protocol
	 * prefix; being public, it can also be called outside the menu.
	 */
	public static String getMajesticUrl(String selectedVal) {
		return "https://www.majesticseo.com/reports/search?folder=&q=" + URLUtil.removeProtocolPrefix(selectedVal);
	}
}
