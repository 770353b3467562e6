package seo.spider.ui;

/**
 * Used to detect whether the current system is running Mac OS.
 *
 */
public class MacOsDetector {

    private static boolean hasAwtClasses() {
        boolean hasAllCall = true;

        // Checks the Apple EAWT classes are available
        try {
            // Any one missing class makes the whole check false.
            Class.forName("com.apple.eawt.AboutHandler");
            Class.forName("com.apple.eawt.Application");
            Class.forName("com.apple.eawt.OpenFilesHandler");
        } catch (ClassNotFoundException e) {
            hasAllCall = false;
        }
        return hasAllCall;
    }

    public static boolean isMacOs() {
        // Needs both a mac os.name and the Apple EAWT classes, so a mac JVM without them counts as
        // not Mac OS.
        return System.getProperty("os.name").toLowerCase().indexOf("mac") >= 0
            && hasAwtClasses();
    }
}
