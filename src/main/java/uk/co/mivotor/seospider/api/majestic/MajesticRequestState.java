/*
 * Base class for the request states. It holds the manager, logs each state switch, puts added
 * requests on the manager's pending queue and answers pause by finishing the manager. For every
 * other event a subclass does not override, it only logs a warning. Subclasses override just the
 * events that are valid in their state.
 */
package uk.co.mivotor.seospider.api.majestic;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.time.StopWatch;

import uk.co.mivotor.seospider.api.ApiResponse;

public abstract class MajesticRequestState implements MajesticRequestState2 {
    private static final Logger logger = LogManager.getLogger(MajesticRequestState.class);

    protected RequestManager manager;
    private final String stateName;

    public MajesticRequestState(String name, RequestManager manager) {
        this.manager = manager;
        stateName = name;
        logger.debug(() -> "Switched to " + stateName);
    }

    public void makeNextRequest2() {
        logger.warn("Invalid event makeNextRequest() in state " + stateName);
    }

    @Override
    public void pause() {
        // Unless a state overrides it, pause is handled the same way in every state.
        manager.finish();
    }

    @Override
    public void resume3() {
        logger.warn("Invalid event resume() in state " + stateName);
    }

    @Override
    public void addRequest(MajesticRequest request) {
        // This base version only queues the request; IdleState overrides it to also start the
        // request at once.
        manager.getPendingRequests().add(request);
    }

    @Override
    public RequestManager getContext() {
        return manager;
    }

    @Override
    public <T extends ApiResponse> void onElapsed(T response, StopWatch stopWatch) {
        logger.warn("Invalid event handleResponse() in state " + stateName);
    }

    @Override
    public <T extends ApiResponse> void onResponse(T response, MajesticRequest request) {
        logger.warn("Invalid event processResponse() in state " + stateName);
    }

}
