/*
 * Thread-safe queue of PendingAction objects. Both methods lock the instance, so enqueue can be
 * called from another thread while the owner drains. drain returns the whole current list and
 * replaces it, so the caller gets a list that no longer receives new actions.
 */
package seo.spider.ui;

import java.util.ArrayList;
import java.util.List;

class PendingActions {
    private List<PendingAction> pending = new ArrayList<>();

    public synchronized List<PendingAction> drain() {
        final List<PendingAction> actions = pending;
        pending = new ArrayList<>();
        return actions;
    }

    public synchronized void enqueue(PendingAction action) {
        pending.add(action);
    }
}
