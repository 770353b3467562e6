/*
 * Turns the spider's callback-based request check into a blocking yes or no. canLoadUrl hands the
 * URL to the spider, then waits on a semaphore until the callback stores the answer and releases a
 * permit.
 */
package seo.spider.spider.pagerenderer;

import java.util.concurrent.Semaphore;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.spider.SpiderRequestHandler;

/**
 * Checks whether a url can be loaded.
 */

public class UrlLoadChecker {

    private final static Logger logger = LogManager.getLogger(UrlLoadChecker.class);

    private final Semaphore callbackSignal = new Semaphore(0);
    private final SpiderRequestHandler spider;
    /**
     * Written by the callback and read after the acquire, and shared across calls, so each call
     * overwrites the previous answer.
     */
    private boolean canLoad = false;

    public UrlLoadChecker(SpiderRequestHandler spider) {
        this.spider = spider;
    }

    public boolean canLoadUrl(String url) {

        spider.handleRequest(url, allowed -> {
            logger.debug(() -> "canLoadUrl=" + allowed + " for url=" + url);

            canLoad = allowed;
            callbackSignal.release();
        });

        try {
            // If interrupted, the wait for this call's answer continues and the interrupt is kept.
            callbackSignal.acquire();
        } catch (InterruptedException e) {
            logger.error("sem acquire failed ", e);
            callbackSignal.acquireUninterruptibly();
            Thread.currentThread().interrupt();
        }

        // The value set by the callback for this call, since the method returns only after that
        // callback has released the semaphore.
        return canLoad;
    }
}
