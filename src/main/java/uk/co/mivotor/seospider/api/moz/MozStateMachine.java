/*
 * Forwards every MozState event to a held MozBaseState, first logging the event and the current
 * state name at debug level. The held state is set once in the constructor and no method here
 * replaces it, so every event reaches that one state object.
 */
package uk.co.mivotor.seospider.api.moz;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MozStateMachine implements MozState {
    private final static Logger logger = LogManager.getLogger(MozStateMachine.class);
    private MozBaseState state;

    public MozStateMachine(MozBaseState state) {
        this.state = state;
    }

    @Override
    public String getName() {
        return state.getName();
    }

    @Override
    public boolean isAwaitingResponse() {
        return state.isAwaitingResponse();
    }

    @Override
    public void onRateLimitTimerExpired() {
        // The message is passed as a lambda, so the string is only built when debug logging is
        // enabled.
        logger.debug(() -> "rateLimitTimerExpired in state: " + state.getName());
        state.onRateLimitTimerExpired();
    }

    @Override
    public void onResponseReceived(MozUrlMetricsList response) {
        logger.debug(() -> "responseReceived in state: " + state.getName());
        state.onResponseReceived(response);
    }

    @Override
    public void onBatchAdded() {
        logger.debug(() -> "batchAdded in state: " + state.getName());
        state.onBatchAdded();
    }

    @Override
    public void onClear() {
        logger.debug(() -> "clear in state: " + state.getName());
        state.onClear();
    }

    @Override
    public void onPause() {
        logger.debug(() -> "pause in state: " + state.getName());
        state.onPause();
    }

    @Override
    public void onResume() {
        logger.debug(() -> "resume in state: " + state.getName());
        state.onResume();
    }

}
