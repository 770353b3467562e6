package uk.co.mivotor.seospider.api.moz;

/**
 * Nothing is happening, waiting for a batch of requests to start.
 */
public class MozIdleState extends MozBaseState {

    public MozIdleState(MozStateContext context) {
        super("MozApiIdleState", context);
    }

    /**
     * Nothing is in flight, so the first batch goes out at once with no timer wait.
     */
    @Override
    public void onBatchAdded() {
        context.sendBatch(buildNextBatch());
        context.setState(new MozAwaitingResponseState(context));
    }
}
