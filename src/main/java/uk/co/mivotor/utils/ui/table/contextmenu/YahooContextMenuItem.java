/*
 * Adds a "Yahoo" menu entry that logs the click and opens a Yahoo search using the url: operator
 * on the given address, after URLUtil strips its protocol prefix.
 */
package uk.co.mivotor.utils.ui.table.contextmenu;

import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.urlutil.URLUtil;
import uk.co.mivotor.utils.utils.BrowserOpener;

final class YahooContextMenuItem extends ContextMenuItem {
    YahooContextMenuItem(String url) {
        super("Yahoo", e -> {
            UserEventLogger.logUserClick("Yahoo Check Index Context Menu");
            openYahooIndex(url);
        });
    }
    
    static void openYahooIndex(String url) {
        BrowserOpener.open("http://search.yahoo.com/search?p=url:" + URLUtil.removeProtocolPrefix(url));
    }
}
