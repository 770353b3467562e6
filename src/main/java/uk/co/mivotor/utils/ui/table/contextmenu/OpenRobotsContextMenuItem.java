/*
 * Adds a localized robots.txt entry that logs the click and opens the robots.txt of the selected
 * URL's host. getRobotsTxt keeps the protocol, host and port and replaces the path with
 * /robots.txt.
 */
package uk.co.mivotor.utils.ui.table.contextmenu;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.i18n.Keys;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.urlutil.URLFactory;
import uk.co.mivotor.utils.utils.BrowserOpener;

public class OpenRobotsContextMenuItem extends ContextMenuItem {
    private static final Logger logger = LogManager.getLogger(OpenRobotsContextMenuItem.class);

    public OpenRobotsContextMenuItem(String selectedItem) {
        super(Keys.urlContextMenuOpenRobots(), e -> {
            UserEventLogger.logUserClick("robots.txt Context Menu");
            BrowserOpener.open(getRobotsTxt(selectedItem));
        });
    }
    
    public static String getRobotsTxt(String url) {
        // Stays empty when the URL cannot be parsed; that failure is logged as a warning, not
        // thrown.
        String robotsUrl = "";
        try {
            URL u = URLFactory.createURL(url);
            robotsUrl = URLFactory.createURLSafeFile(u.getProtocol(), u.getHost(), u.getPort(), "/robots.txt").toString();   
        } catch (MalformedURLException ex) {
            logger.warn("Failed to open robots.txt for " + url + " because " + ex.toString(), ex);
        }
        return robotsUrl;
    }
}
