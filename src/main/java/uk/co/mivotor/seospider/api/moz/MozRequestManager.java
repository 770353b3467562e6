/*
 * Front end for Moz URL metric requests. URLs are queued, and each queue, pause, resume and clear
 * call becomes an event on a MozStateMachine that starts in MozIdleState with a
 * MozRequestProcessor as its context. The fields are package-private, so other classes in this
 * package can reach the queue, the batch, the timer and the collaborators.
 */
package uk.co.mivotor.seospider.api.moz;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Timer;
import java.util.concurrent.Executor;
import java.util.function.Supplier;

import seo.spider.config.SpiderConfig;

import uk.co.mivotor.seospider.api.MozRequestObserver;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.storage.Normalizer;

public class MozRequestManager {
    final Queue<AbstractSpiderUrl> pendingUrls = new LinkedList<>();
    final Supplier<MozRequestObserver> apiSupplier;
    final SpiderConfig config;
    final MozscapeAsyncApi listener;
    final MozRequestStats rateLimiter;
    final Supplier<MozAccessLevel> accessLevel;
    final Executor executor;
    MozState state;
    /**
     * Starts as an immutable empty list until a batch is assigned.
     */
    List<String> currentBatch = Collections.emptyList();
    /**
     * A java.util.Timer starts its own background thread when created, so each manager has one
     * from construction onward.
     */
    Timer timer = new Timer();

    public MozRequestManager(Supplier<MozRequestObserver> apiSupplier,
                             SpiderConfig config,
                             Normalizer requestFactory,
                             MozscapeAsyncApi listener,
                             MozRequestStats rateLimiter,
                             Supplier<MozAccessLevel> accessLevel,
                             Executor executor) {
        this.apiSupplier = apiSupplier;
        this.config = config;
        this.listener = listener;
        this.rateLimiter = rateLimiter;
        this.accessLevel = accessLevel;
        this.executor = executor;
        this.state = new MozStateMachine(new MozIdleState(new MozRequestProcessor(this, requestFactory)));
    }

    public void addUrl(AbstractSpiderUrl url) {
        // Recorded before the URL is queued and before the state is told, so the idle state finds
        // the URL already in the queue when it builds a batch.
        rateLimiter.recordQueued();
        pendingUrls.add(url);
        state.onBatchAdded();
    }

    public void pause() {
        state.onPause();
    }

    public void resume() {
        state.onResume();
    }

    public void clear() {
        rateLimiter.reset();
        pendingUrls.clear();
        // The queue is emptied before onClear, so no state can send the cleared URLs; a response
        // already in flight is then dropped by MozAwaitingResponseState.
        state.onClear();
    }

    public boolean hasPendingWork() {
        // Returns true while a response is outstanding, even if the queue is empty.
        return state.isAwaitingResponse() || !pendingUrls.isEmpty();
    }
}
