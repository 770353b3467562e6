package seo.spider.spider.pagerenderer;

import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.BrowserPreferences;
import com.teamdev.jxbrowser.chromium.events.DisposeEvent;
import com.teamdev.jxbrowser.chromium.internal.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.SystemUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.EmbeddedBrowserConfig;
import seo.spider.time.StopWatch;
import seo.spider.util.AppDataLocations;

import uk.co.mivotor.browser.JxBrowserLogs;
import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.io.SFFileUtils;
import uk.co.mivotor.utils.utils.BooleanWithReason;

/**
 * Helper class to determine whether the current platform supports rendering.
 * <p>
 * On Linux: This reports supported only when the JVM is 64-bit.
 * On Windows: This is not reported supported when running under one of the older compatibility modes.
 */

public class RenderingSupport {

    private final static Logger logger = LogManager.getLogger(RenderingSupport.class);

    /**
     * Ends with a separator, so the init flag path below has a doubled separator, which File
     * accepts.
     */
    public static final String chromiumDir = AppDataLocations.getHomeDataFolder() + File.separator + "chromium" + File.separator;

    /**
     * Marks that the binaries were set up once; isAvailable requires this file to exist.
     */
    public static final File initFlagFile = new File(chromiumDir + File.separator + "browser-init-flag");

    // Older Windows compatibility modes under which rendering is not supported.
    private static final List<String> windowsCompatModes = Collections
            .unmodifiableList(Arrays.asList("Win95", "Win98", "WinXPSp2", "WinXPSp3"));

    static {
        // Add the chromium dir to the file white list.

        SFFileUtils.addToWhiteList(chromiumDir);
    }

    /**
     * These three are set in declaration order: checkSupported reads the two fields above it, so
     * moving it earlier would read false defaults.
     */
    private static final boolean is64BitSupported  = checkBitSize();
    private static final boolean isWindowsCompatMode = checkCompatLayer();
    private static final boolean isPlatformSupported = checkSupported();

    /**
     * Collects messages across every initialise failure; it is never cleared.
     */
    private static final List<String> errorMessages = new ArrayList<>();

    private static boolean initFailed = false;
    private static boolean initAttempted = false;

    private RenderingSupport () {
    }

    /**
     * Makes sure the JxBrowser Chrome binaries are in place by creating and disposing a browser.
     * This reports errors but doesn't throw exceptions. Instead it records when an instantiation was unsuccessful.
     */
    public static void initialise() {
        // On unsupported platforms, nothing is attempted, so isAvailable stays false.
        if (isPlatformSupported) {

            StopWatch watch = new StopWatch();
            watch.start();

            logger.info("Making sure Chrome binaries are in place...");

            applyBrowserOptions();

            try {
                // Set before the attempt, so a failure still counts as attempted, and buildReason
                // reports an unexpected error.
                initAttempted = true;

                // Instantiating a JxBrowser to ensure the binary artifacts are downloaded.
                // Destroy it because it is unused.
                disposeBrowser(JxBrowserLogs.createBrowser("initialisation"));
                createInitFlag();
                logger.info("Chrome binaries are now in place " + watch.getResult());
            } catch (Exception | LinkageError e) {
                logger.warn("Exception initializing JXBrowser: " + e + " " + watch.getResult(), e);
                initFailed = true;
                recordErrors(e);
            }
        }
    }

    public static boolean isAvailable() {
        // All four conditions must hold; a flag file left by an earlier run does not count without
        // a successful attempt in this run.
        return isPlatformSupported && initAttempted && isInitFlagPresent() && !initFailed;
    }

    public static boolean isPlatformSupported() {
        return isPlatformSupported;
    }

    public static boolean isInitFlagPresent() {
        return initFlagFile.exists();
    }

    public static Optional<BooleanWithReason> getUnavailableReason(EmbeddedBrowserConfig browser) {
        BooleanWithReason unavailableReason = null;
        if (!isAvailable()) {
            // A browser the user turned off gets its own message, not the platform failure reason.
            if (browser.getEnableBrowser()) {
                unavailableReason = buildReason();
            } else {
                unavailableReason = new BooleanWithReason(false);
                unavailableReason.setReason(UiStrings.embeddedBrowserUserDisabled());
            }
        }
        // Empty means rendering is available.
        return Optional.ofNullable(unavailableReason);
    }

    public static void recordErrors(Throwable ex) {
        Throwable cause = ex;
        // Walks the cause chain, keeping each non-null message, from outermost to innermost.
        while (cause != null) {
            if (cause.getLocalizedMessage() != null) {
                errorMessages.add(cause.getLocalizedMessage());
            }
            cause = cause.getCause();
        }
    }

    public static List<String> getErrors() {
        return Collections.unmodifiableList(errorMessages);
    }

    private static boolean checkCompatLayer() {
        boolean isCompatMode = false;
        if (Environment.isWindows()) {
            // A missing variable gives null, which matches no mode, so the result is false.
            String layer = System.getenv("__COMPAT_LAYER");
            isCompatMode = windowsCompatModes.contains(layer);
        }

        return isCompatMode;
    }

    private static boolean checkBitSize() {
        // Only Linux needs a 64-bit JVM; other systems always pass this check.
        return !SystemUtils.IS_OS_LINUX || "64".equals(System.getProperty("sun.arch.data.model"));
    }

    /**
     * Determines whether rendering is supported
     * by checking the operating system bit size, the environment and whether the compatibility layer is on Windows.
     */
    private static boolean checkSupported() {

        boolean supported =
                is64BitSupported
                && Environment.isSupported()
                && !isWindowsCompatMode;

        if (supported) {
            logger.info("Rendering supported on this platform");
        } else {
            logger.info("Rendering not supported on this platform. Supported environment: " + Environment.isSupported()
                    + ". Unsupported Windows Compatibility Mode: " + isWindowsCompatMode
                    + ". isSupportedBitSize: " + is64BitSupported);
        }

        return supported;
    }

    /**
     * A helper method that disposes of the given browser instance and waits up to a second for it to report that it
     * has been disposed.
     *
     * @param browser the instance to be cleaned up
     */
    private static void disposeBrowser(final Browser browser) {

        // Starts with no permits, so the acquire below waits for the dispose event.
        final Semaphore semaphore = new Semaphore(0);

        browser.addDisposeListener((DisposeEvent event) -> {
            semaphore.release();
        });

        browser.dispose();

        try {
            // Waits up to one second; a timeout is only logged and initialisation goes on.
            boolean acquired = semaphore.tryAcquire(1, TimeUnit.SECONDS);

            if (!acquired) {
                logger.warn("Failed to acquire semaphore after calling dispose on browser");
            }
        } catch (InterruptedException e) {
            logger.error("Interrupted whilst waiting for browser disposal" + e, e);
        }

    }

    private static BooleanWithReason buildReason() {
        BooleanWithReason reason;

        if (initAttempted) {
            // Here the boolean is true, unlike the other branches.
            reason = new BooleanWithReason(true);
            reason.setReason("An unexpected error has occurred.");
        } else if (isWindowsCompatMode) {
            reason = new BooleanWithReason(false);
            reason.setReason(UiStrings.crawlerModeRenderNotSupportedCompatibilityMode());
        } else {
            reason = new BooleanWithReason(false);
            reason.setReason(UiStrings.crawlerModeRenderNotSupportedMessage());
        }

        return reason;
    }


    private static void createInitFlag() {
        try {
            // A failure only logs, which leaves isAvailable false on later checks.
            SFFileUtils.createNewFile(initFlagFile);
        } catch (IOException e) {
            logger.warn("Error creating fully initialised flag: " + e, e);
        }
    }


    /**
     * Applies relevant options to browser preferences.
     */
    private static void applyBrowserOptions() {
        logger.debug(() -> "Setting Browser Options");
        BrowserPreferences.setChromiumSwitches(
            // Asks Chromium to launch a new process when creating a new tab.
            "--process-per-tab",
            // Disallow GPU access for rendering process
            "--disable-gpu"
        );
    }
}
