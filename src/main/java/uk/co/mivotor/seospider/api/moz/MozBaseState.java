/*
 * Default behaviour for every Moz state event; subclasses override the events they accept. Timer
 * and response events are logged as invalid, batch-added and clear do nothing, pause starts the
 * rate-limit timer, and resume cancels it, sends the next batch and moves to awaiting a response.
 * buildNextBatch drains the shared pending queue into canonical URL strings.
 */
package uk.co.mivotor.seospider.api.moz;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.seospider.data.PageData;

public class MozBaseState implements MozState {
    /**
     * Static and shared by all states: at most 10 URLs go into one batch.
     */
    private static int batchSize = 10;
    private final static Logger logger = LogManager.getLogger(MozBaseState.class);
    private final String stateName;
    protected final MozStateContext context;

    protected MozBaseState(String name, MozStateContext context) {
        this.stateName = name;
        this.context = context;
    }

    @Override
    public String getName() {
        return stateName;
    }

    @Override
    public boolean isAwaitingResponse() {
        return false;
    }

    @Override
    public void onRateLimitTimerExpired() {
        logger.warn("Invalid event: rateLimitTimerExpired in state: " + getName());
    }

    @Override
    public void onResponseReceived(MozUrlMetricsList response) {
        logger.warn("Invalid event: responseReceived in state: " + getName());
    }

    @Override
    public void onBatchAdded() {
    }

    @Override
    public void onClear() {
    }

    @Override
    public void onPause() {
        context.startRateLimitTimer();
    }

    @Override
    public void onResume() {
        context.cancelRateLimitTimer();
        context.sendBatch(buildNextBatch());
        // Every transition installs a new state object through the context; state objects are not
        // reused.
        context.setState(new MozAwaitingResponseState(context));
    }

    protected List<String> buildNextBatch() {
        List<String> batch = new ArrayList<>();

        // Stops at batchSize or when the queue runs dry; for example, 23 pending URLs give batches
        // of 10, 10 and 3, and an empty queue gives an empty list.
        for (int i = 0; i < batchSize && !context.getPendingUrls().isEmpty(); ++i) {
            // Each queued entry must be a PageData, or the cast throws ClassCastException; URLs
            // are always canonicalized at the EXACT level here.
            batch.add(MozRequestLevel.EXACT.canonicalize((PageData) context.getPendingUrls().poll()));
        }

        logger.debug(() -> "next batch of moz request urls: " + batch);

        return batch;
    }
}
