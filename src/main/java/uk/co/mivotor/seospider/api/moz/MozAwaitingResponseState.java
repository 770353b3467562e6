/*
 * Marks a Moz request as in flight. When its response arrives, the result is handled unless a
 * clear came first, pending work is sent, and the machine moves on to wait for the rate-limit
 * timer.
 */
package uk.co.mivotor.seospider.api.moz;

/**
 * Waiting for a response to come back from the api.
 */
public class MozAwaitingResponseState extends MozBaseState {
    /**
     * Set by onClear and false by default, so a response is handled unless a clear arrives while
     * waiting for it.
     */
    private boolean cleared;

    public MozAwaitingResponseState(MozStateContext context) {
        super("MozApiRequestAwaitingResponseState", context);
    }

    @Override
    public boolean isAwaitingResponse() {
        return true;
    }

    @Override
    public void onResponseReceived(MozUrlMetricsList response) {
        if (!cleared) {
            context.handleResponse(response);
        }

        // Runs even for a dropped response, so the move to the timer-wait state happens either
        // way.
        context.sendPending();
        context.setState(new MozAwaitingTimerFireState(context));
    }

    @Override
    public void onClear() {
        cleared = true;
    }
}
