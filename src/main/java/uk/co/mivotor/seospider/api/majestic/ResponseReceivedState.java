/*
 * Handles the step after a Majestic response arrives. The request processes the response with the
 * progress listener, and progress is reported. The manager then either goes to IdleState or sends
 * the next queued request on the response executor and moves to AwaitingResponseState.
 */
package uk.co.mivotor.seospider.api.majestic;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.seospider.api.ApiResponse;
import uk.co.mivotor.utils.utils.Progress;

/**
 * State that represents successfully retrieving a response.
 */
public class ResponseReceivedState extends MajesticRequestState {
    private static final Logger logger = LogManager.getLogger(ResponseReceivedState.class);

    public ResponseReceivedState(RequestManager manager) {
        super("MajesticRequestManagerResponseRecievedState", manager);
    }

    @Override
    public boolean isComplete() {
        return true;
    }

    @Override
    public <T extends ApiResponse> void onResponse(T response, MajesticRequest request) {
        // Processing runs before progress reporting and scheduling, so results are delivered
        // before the next request can be sent.
        request.process(response, manager.getProgressListener());
        reportProgress();
        scheduleNext();
    }

    @Override
    public void makeNextRequest2() {
        MajesticRequest req = manager.getPendingRequests().poll();
        // An empty queue yields null; then nothing is sent and the current state stays in place.
        if (req != null) {
            // The next request runs on the response executor, not the service executor.
            manager.getResponseExecutor().execute(req);
            manager.setState(new AwaitingResponseState(manager, req));
        }
    }

    private void scheduleNext() {
        // finished takes priority over a non-empty queue: queued requests are left in place and
        // the manager goes idle.
        if (manager.isFinished() ||
                manager.getPendingRequests().isEmpty()) {
            manager.setState(new IdleState(manager));
        } else {
            makeNextRequest2();
        }
    }

    private void reportProgress() {
        manager.incrementTotalCount();

        int completed = manager.getTotalCount();
        int total = manager.getCompletedCount();
        float progress = (float) completed / (float) total;

        logger.debug(() -> "Requests completed: " + completed);
        logger.debug(() -> "Requests required: " + total);
        logger.debug(() -> "Progress: " + progress);

        // Needs a non-null progress listener, or this call throws NullPointerException.
        manager.getProgressListener().updateProgress(new Progress(progress, "Majestic"));
    }
}
