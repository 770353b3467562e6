/*
 * Adds a "Bing" menu entry that logs the click and opens a Bing search using the url: operator on
 * the given address, after URLUtil strips its protocol prefix.
 */
package uk.co.mivotor.utils.ui.table.contextmenu;

import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.urlutil.URLUtil;
import uk.co.mivotor.utils.utils.BrowserOpener;

final class BingContextMenuItem extends ContextMenuItem {
    BingContextMenuItem(String url) {
        super("Bing", e -> {
            UserEventLogger.logUserClick("Bing Check Index Context Menu");
            openBingIndex(url);
        });
    }
    
    static void openBingIndex(String url) {
        BrowserOpener.open("http://www.bing.com/search?q=url:" + URLUtil.removeProtocolPrefix(url));
    }
}
