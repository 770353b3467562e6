/*
 * A single deferred tree change, run through perform when FilteredUrlTree flushes its queue.
 */
package seo.spider.ui;

interface PendingAction {
    void perform();
}
