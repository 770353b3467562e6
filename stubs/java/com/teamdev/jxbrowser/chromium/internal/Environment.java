/*
 * Stand-in for the embedded Chromium browser library (not served by any registry we reach): the
 * platform the browser runs on. The stand-in needs no native engine, so every platform is
 * supported.
 */
package com.teamdev.jxbrowser.chromium.internal;

public final class Environment {
    private Environment() {
    }

    public static boolean isWindows() {
        return System.getProperty("os.name", "").startsWith("Windows");
    }

    public static boolean isSupported() {
        return true;
    }
}
