/*
 * Adds a "Moz Link Explorer" menu entry that logs the click and opens the Moz link explorer
 * overview, with the given URL passed unchanged as the site parameter.
 */
package uk.co.mivotor.utils.ui.table.contextmenu;

import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.utils.BrowserOpener;

final class MozLinkExplorerContextMenuItem extends ContextMenuItem {
    MozLinkExplorerContextMenuItem(String url) {
        super("Moz Link Explorer", e -> {
            UserEventLogger.logUserClick("Moz Link Explorer backlinks Context Menu");
            openMozLinkExplorer(url);
        });
    }
    
    static void openMozLinkExplorer(String url) {
        BrowserOpener.open("https://analytics.moz.com/pro/link-explorer/overview?site=" + url);
    }
}
