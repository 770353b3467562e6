/*
 * Stand-in for the embedded Chromium browser library (not served by any registry we reach):
 * settings shared by every browser: the user agent sent with requests, the switches the engine
 * starts with, and the folder the engine's files are kept in.
 */
package com.teamdev.jxbrowser.chromium;

import java.io.File;

public final class BrowserPreferences {
    private static volatile String userAgent = "Mozilla/5.0";
    private static volatile String[] chromiumSwitches = new String[0];
    /**
     * The folder name carries a four-part version, as the engine's own folders do; the stand-in
     * keeps no files there.
     */
    private static volatile String chromiumDir = System.getProperty("java.io.tmpdir") + File.separator + "browser-stand-in-0.0.0.0";

    private BrowserPreferences() {
    }

    public static void setUserAgent(String userAgent) {
        BrowserPreferences.userAgent = userAgent;
    }

    static String getUserAgent() {
        return userAgent;
    }

    /**
     * The switches are stored but never read in this stub; the library starts Chromium with them.
     */
    public static void setChromiumSwitches(String... switches) {
        chromiumSwitches = switches.clone();
    }

    public static void setChromiumDir(String dir) {
        chromiumDir = dir;
    }

    public static String getChromiumDir() {
        return chromiumDir;
    }
}
