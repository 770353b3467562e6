/*
 * Events a Moz request state reacts to, plus its name and whether it is waiting for a response;
 * both the single states and the forwarding state machine implement it.
 */
package uk.co.mivotor.seospider.api.moz;

public interface MozState {
    String getName();

    boolean isAwaitingResponse();

    void onRateLimitTimerExpired();

    void onResponseReceived(MozUrlMetricsList response);

    void onBatchAdded();

    void onPause();

    void onResume();

    void onClear();
}
