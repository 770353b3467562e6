/*
 * Opens a URL in the user's browser, doing the work on the Swing event thread. It first tries
 * java.awt.Desktop browsing, converting the string through URLUtil. If that is unsupported or
 * fails, it launches an operating-system command picked from the SystemUtils flags. Failures are
 * only logged, so callers get no signal of success.
 */
package uk.co.mivotor.utils.utils;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.SwingUtilities;

import org.apache.commons.lang3.SystemUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.urlutil.URLUtil;

/**
 * Used for opening URLS in the default web browser
 */
public class BrowserOpener {
	private static final Logger logger = LogManager.getLogger(BrowserOpener.class);

    private BrowserOpener() { }

    public static void open(String url) {
        // invokeLater makes open return at once; the browsing runs later on the event dispatch
        // thread.
        SwingUtilities.invokeLater(() -> {
            // Through short-circuiting, openInDesktopBrowser is tried only when BROWSE is
            // supported, and the OS fallback runs either when it is unsupported or when that
            // attempt returns false.
            if (!(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) ||
                    !openInDesktopBrowser(url)) {
                logger.info("Opening in browser: " + url);
                if (SystemUtils.IS_OS_MAC) {
                    openInMacBrowser(url);
                } else if (SystemUtils.IS_OS_WINDOWS) {
                    openInWindowsBrowser(url);
                } else if (SystemUtils.IS_OS_UNIX) {
                    openInUnixBrowser(url);
                } else {
                    logger.warn("Failed to open, unknown Operating System");
                }
            }
        });
    }

    /**
     * Will launch the OS native url handler
     *
     * @param url Website address
     * @return true if the url was handed to the browser
     */
    private static boolean openInDesktopBrowser(String url) {
        boolean opened = false;
        try {
            URI uri = URLUtil.urlStringToUri(url);
            logger.info("Opening '" + uri + "' in browser (url was '" + uri.toASCIIString() + "')");
            Desktop.getDesktop().browse(uri);
            opened = true;
        } catch (IOException e) {
            logger.warn(e.toString(), e);
        } catch (URISyntaxException e) {
            logger.warn(e.toString(), e);
        } catch (RuntimeException e) {
            logger.warn(e.toString(), e);
        }

        return opened;
    }

    private static void openInMacBrowser(String url) {
        logger.debug("Opening url on MAC");
        try {
            // The URL is passed as a separate argument, so no shell parses it.
            Runtime.getRuntime().exec(new String[]{"open", url});
        } catch (IOException e) {
            logger.warn("Failed to open browser for url " + url + ", " + e, e);
        }
    }

    private static void openInWindowsBrowser(String url) {
        logger.debug("Opening url on Windows");
        try {
            // rundll32 with url.dll's FileProtocolHandler hands the URL to the handler registered
            // for its scheme.
            Runtime.getRuntime().exec(new String[]{"rundll32", "url.dll,FileProtocolHandler", url});
        } catch (IOException e) {
            logger.warn("Failed to open browser for url " + url + ", " + e, e);
        }
    }

    private static void openInUnixBrowser(String url) {
        logger.debug("Opening url on Unix");
        try {
            String[] browsers = {
                    "epiphany", "opera", "google-chrome",
                    "firefox", "mozilla", "konqueror",
                    "netscape", "opera", "links", "lynx"};

            StringBuilder cmd = new StringBuilder();

            // This builds a chain like epiphany "$1" || opera "$1" || ..., so the shell tries each
            // browser in turn until one exits with status zero.
            for (int count = 0; count < browsers.length; count++) {
                if (count != 0) {
                    cmd.append(" || ");
                }
                // the url is passed as the first positional shell argument
                cmd.append(browsers[count]).append(" \"$1\"");
            }
            logger.warn(cmd.toString());
            // In sh -c, the "sh" argument becomes $0 and the URL becomes $1, so the URL is never
            // spliced into the command text.
            Runtime.getRuntime().exec(new String[]{"sh", "-c", cmd.toString(), "sh", url});
        } catch (IOException e) {
            logger.warn("Failed to open browser for url " + url + ", " + e, e);
        }
    }
}
