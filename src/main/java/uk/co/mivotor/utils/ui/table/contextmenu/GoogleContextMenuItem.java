/*
 * Adds a "Google" menu entry that logs the click and opens a Google info: search for the given
 * URL, which is appended as is, protocol included.
 */
package uk.co.mivotor.utils.ui.table.contextmenu;

import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.utils.BrowserOpener;

final class GoogleContextMenuItem extends ContextMenuItem {
    GoogleContextMenuItem(String url) {
        super("Google", e -> {
            UserEventLogger.logUserClick("Google Check Index Context Menu");
            openGoogleIndex(url);
        });
    }
    
    static void openGoogleIndex(String url) {
        BrowserOpener.open("http://www.google.com/search?q=info:" + url);
    }
}
