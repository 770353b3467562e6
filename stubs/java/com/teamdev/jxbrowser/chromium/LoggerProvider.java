/*
 * Stand-in for the embedded Chromium browser library (not served by any registry we reach): the
 * java.util.logging loggers the browser writes to. The stand-in logs its page loads to the browser
 * logger.
 */
package com.teamdev.jxbrowser.chromium;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class LoggerProvider {
    private static final Logger browserLogger = Logger.getLogger("com.teamdev.jxbrowser.chromium.browser");
    private static final Logger ipcLogger = Logger.getLogger("com.teamdev.jxbrowser.chromium.ipc");
    private static final Logger chromiumProcessLogger = Logger.getLogger("com.teamdev.jxbrowser.chromium.process");

    private LoggerProvider() {
    }

    public static Logger getBrowserLogger() {
        return browserLogger;
    }

    public static Logger getIPCLogger() {
        return ipcLogger;
    }

    public static Logger getChromiumProcessLogger() {
        return chromiumProcessLogger;
    }

    public static void setLevel(Level level) {
        browserLogger.setLevel(level);
        ipcLogger.setLevel(level);
        chromiumProcessLogger.setLevel(level);
    }
}
