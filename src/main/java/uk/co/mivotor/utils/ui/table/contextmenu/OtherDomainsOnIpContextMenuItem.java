/*
 * Adds a localized entry that logs the click and opens a Bing ip: search for other sites on the
 * same address as the selected URL's host. The host is resolved to an IP with a blocking
 * InetAddress DNS lookup at click time, on whatever thread runs the menu action.
 */
package uk.co.mivotor.utils.ui.table.contextmenu;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.i18n.Keys;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.urlutil.URLFactory;
import uk.co.mivotor.utils.utils.BrowserOpener;

public class OtherDomainsOnIpContextMenuItem extends ContextMenuItem {
    private static final Logger logger = LogManager.getLogger(OtherDomainsOnIpContextMenuItem.class);

    public OtherDomainsOnIpContextMenuItem(String selectedItem) {
        super(Keys.urlContextMenuOtherDomainsOnIp(), e -> {
            UserEventLogger.logUserClick("Show Other Domains on IP Context Menu");
            BrowserOpener.open(getOtherDomainsUrl(selectedItem));
        });
    }

    private static String getOtherDomainsUrl(String url) {
        // Returned empty when the URL is malformed or the host does not resolve; both cases are
        // logged at info level.
        String otherDomainsUrl = "";
        try {
            URL u = URLFactory.createURL(url);
            InetAddress myAdd = InetAddress.getByName(u.getHost());
            otherDomainsUrl = "http://www.bing.com/search?q=ip:" + myAdd.getHostAddress();
        } catch (MalformedURLException ex) {
            logger.info("Failed to launch Show Other Domains On IP, Invalid URL "
                    + "'" + url + "' " + "'" + ex.toString() + "'", ex);
        } catch (UnknownHostException ex) {
            logger.info("Failed to launch Show Other Domains On IP, DNS Resolution failed "
                    + "'" + url + "' " + "'" + ex.toString() + "'", ex);
        }
        return otherDomainsUrl;
    }
}
