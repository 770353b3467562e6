/*
 * Adds an "Ahrefs" menu entry that logs the click and opens the Ahrefs site explorer for the given
 * URL, which is appended unencoded as the target query value.
 */
package uk.co.mivotor.utils.ui.table.contextmenu;

import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.utils.BrowserOpener;

final class AhrefsContextMenuItem extends ContextMenuItem {
    AhrefsContextMenuItem(String url) {
        super("Ahrefs", e -> {
            UserEventLogger.logUserClick("Ahrefs backlinks Context Menu");
            openAhrefs(url);
        });
    }
    
    static void openAhrefs(String url) {
        BrowserOpener.open("https://ahrefs.com/site-explorer/overview/v2/exact/live?target=" + url);
    }
}
