/*
 * Operations the Moz states call on their owner to switch state, send batches, run the rate-limit
 * timer and handle responses.
 */
package uk.co.mivotor.seospider.api.moz;

import java.util.List;
import java.util.Queue;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public interface MozStateContext {

    /**
     * Takes a MozBaseState, so only its subclasses can be installed as the current state.
     */
    void setState(MozBaseState state);

    void sendPending();

    void startRateLimitTimer();

    void cancelRateLimitTimer();

    boolean isPaused();

    Queue<AbstractSpiderUrl> getPendingUrls();

    void sendBatch(List<String> nextBatch);

    void handleResponse(MozUrlMetricsList response);
}
