package uk.co.mivotor.seospider.api.moz;

/**
 * Waiting for the timer to fire so that we can send the next request.
 */
public class MozAwaitingTimerFireState extends MozBaseState {
    public MozAwaitingTimerFireState(MozStateContext context) {
        super("MozApiRequestAwaitingTimerFireState", context);
    }

    @Override
    public void onRateLimitTimerExpired() {
        // A pause or an empty queue parks the machine in idle; otherwise the next batch is sent.
        if (context.isPaused() || context.getPendingUrls().isEmpty()) {
            context.setState(new MozIdleState(context));
        } else {
            context.sendBatch(buildNextBatch());
            context.setState(new MozAwaitingResponseState(context));
        }
    }
}
