/*
 * Pools BrowserInstance objects for javascript rendering. acquireBrowser reuses the most recently
 * released instance or creates a new numbered one, and applies the current window size.
 * releaseBrowser normally returns the instance to the pool. clearCaches marks every instance for
 * cleanup instead: free ones at once, allocated ones on their release. When nothing is free,
 * allocated or awaiting release but cleanup is pending, those instances are deallocated and the
 * cache directory is emptied. The public methods that touch the collections are synchronized on
 * the pool, and listener callbacks are forwarded on a single background thread.
 */
package seo.spider.spider.pagerenderer;

import com.teamdev.jxbrowser.chromium.BrowserPreferences;

import java.awt.Dimension;
import java.io.File;
import java.text.NumberFormat;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.RenderWindowSize;

import uk.co.mivotor.utils.io.SFFileUtils;
import uk.co.mivotor.utils.threading.NamedThreadFactory;

/**
 * Manages multiple javascript rendering {@link BrowserInstance}s.
 */
public class BrowserInstancePool implements BrowserInstanceListener {

    private static final Logger logger = LogManager.getLogger(BrowserInstancePool.class);
    /**
     * UK locale, used only to format the allocation count in debug logs.
     */
    private static final NumberFormat numberFormat = NumberFormat.getInstance(Locale.UK);

    /**
     * A fixed subfolder of the given directory, e.g. "/tmp" becomes "/tmp/JxBrowserCache" on
     * systems whose separator is "/". This whole folder is wiped on cleanup.
     */
    private final String cacheDir;

    /**
     * A stack, so the most recently released instance is the next one handed out.
     */
    private final Stack<BrowserInstance> availableBrowsers = new Stack<>();

    private final Set<BrowserInstanceListener> listeners = new HashSet<>();

    /**
     * The methods below move each instance between these four collections: available, allocated,
     * awaiting release before cleanup, and awaiting cleanup.
     */
    private final List<BrowserInstance> allocatedBrowsers = new LinkedList<>();
    private final Set<BrowserInstance> pendingDeallocate = new HashSet<>();

    private final List<BrowserInstance> pendingCleanup = new LinkedList<>();

    /**
     * A single thread runs notifications one at a time, in submission order, off the caller's
     * thread.
     */
    private final Executor notifier = Executors.newSingleThreadExecutor(new NamedThreadFactory("BrowserInstanceDelegate"));

    /**
     * Pre-incremented when an instance is created, so the first instance is numbered 1.
     */
    private volatile int instanceCount;
    /**
     * Counts acquisitions since the last clearCaches, which resets it to 0.
     */
    private volatile int allocatedCount;
    /**
     * Starts at the desktop Googlebot size and is applied on every acquisition, so a setWindowSize
     * call affects the next browser handed out.
     */
    private volatile Dimension windowSize = RenderWindowSize.GOOGLEBOT_DESKTOP.getDimension();

    public BrowserInstancePool(String cacheDir) {
        this.cacheDir = cacheDir + File.separator + "JxBrowserCache";
    }

    public synchronized BrowserInstance acquireBrowser() {

        logger.debug(() -> "getBrowser pool=" + availableBrowsers.size() + ", allocated=" + numberFormat.format(allocatedCount));

        allocatedCount++;

        // An empty pool gets a new instance pushed first, so the pop below serves both cases.
        if (availableBrowsers.isEmpty()) {
            BrowserInstance item = new BrowserInstance(++instanceCount, cacheDir, this);
            availableBrowsers.push(item);
        }

        BrowserInstance item = availableBrowsers.pop();
        item.acceptsViewSize(new uk.co.mivotor.utils.ui.Dimension(windowSize.width, windowSize.height));
        allocatedBrowsers.add(item);

        return item;
    }

    public synchronized void releaseBrowser(BrowserInstance item, int responseCode, String responseMessage) {

        logger.debug(() -> "releaseBrowser pool=" + availableBrowsers.size() + ", allocated=" + numberFormat.format(allocatedCount));
        // The last entry is updated before deciding where the instance goes, so both paths record
        // the response.
        item.updateLastEntry(responseCode, responseMessage);

        // The instance was handed out before clearCaches ran, so it goes to cleanup rather than
        // back to the pool.
        if (pendingDeallocate.contains(item)) {
            pendingDeallocate.remove(item);
            pendingCleanup.add(item);
        } else {
            boolean removed = allocatedBrowsers.remove(item);
            assert removed : "Released browser must be in mPendingDeallocateList or mAllocatedList";
            // release and add back to the pool.
            item.reallocateIfBroken();
            availableBrowsers.push(item);
            allocatedBrowsers.forEach(instance -> logger.debug(() -> instance));
        }

        // Checked on every release, so the last outstanding return after clearCaches triggers the
        // wipe. Example: with 1 free and 2 allocated, clearCaches queues 1 for cleanup and marks
        // 2. The first release leaves 1 still marked, so nothing happens; the second release
        // empties the marked set, and all 3 are deallocated.
        cleanUpCacheIfIdle();
    }

    public synchronized int getAllocatedCount() {
        return allocatedCount;
    }

    public synchronized int getPoolSize() {
        return availableBrowsers.size();
    }

    public synchronized void clearCaches() {
        logger.debug("Clearing browser caches");
        allocatedCount = 0;

        // any free instances - clear caches
        pendingCleanup.addAll(availableBrowsers);
        availableBrowsers.clear();

        // any allocated instances - clear caches on return
        pendingDeallocate.addAll(allocatedBrowsers);
        allocatedBrowsers.clear();

        cleanUpCacheIfIdle();
    }

    public synchronized void setWindowSize(Dimension size) {
        windowSize = size;
    }

    public synchronized void setUserAgent(String userAgent) {
        // An empty agent is ignored and the previous preference stays. The value is set through
        // the static BrowserPreferences call, not on an instance.
        if (!userAgent.isEmpty())
            BrowserPreferences.setUserAgent(userAgent);
    }

    /**
     * Only called from synchronized methods, so it runs under the pool's lock.
     */
    private void cleanUpCacheIfIdle() {

        if (availableBrowsers.isEmpty() && allocatedBrowsers.isEmpty() && pendingDeallocate.isEmpty() && !pendingCleanup.isEmpty()) {
            // we're clearing down
            logger.info("cleaning out browser cache");
            // Instances are deallocated before their cache directory is cleaned.
            pendingCleanup.forEach(BrowserInstance::deallocate);
            pendingCleanup.clear();

            SFFileUtils.cleanDirectory(cacheDir);
        }
    }

    @Override
    public void onInstanceCreated(BrowserInstance item) {
        notifier.execute(() -> listeners.forEach(l -> l.onInstanceCreated(item)));
    }

    @Override
    public void onInstanceDestroyed(BrowserInstance item) {
        notifier.execute(() -> listeners.forEach(l -> l.onInstanceDestroyed(item)));
    }

    @Override
    public void onInstanceReleased(BrowserInstance item) {
        notifier.execute(() -> listeners.forEach(l -> l.onInstanceReleased(item)));
    }
}
