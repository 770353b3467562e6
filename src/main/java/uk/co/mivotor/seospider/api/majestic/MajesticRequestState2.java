package uk.co.mivotor.seospider.api.majestic;

import seo.spider.time.StopWatch;

import uk.co.mivotor.seospider.api.ApiResponse;

/**
 * State of the Majestic service.
 */
public interface MajesticRequestState2 {
    /**
     * If the state is complete.
     * @return True if done, false otherwise.
     */
    boolean isComplete();

    /**
     * Callback that relays the state machine a response is ready.
     * @param response The response to handle.
     * @param <T> The response type.
     */
    <T extends ApiResponse> void onResponse(T response, MajesticRequest mReq);

    /**
     * Callback that relays the state machine the elapsed time of a response.
     * @param response The response to handle.
     * @param watch The stopwatch used to measure the time that was elapsed.
     * @param <T> The response type.
     */
    <T extends ApiResponse> void onElapsed(T response, StopWatch watch);

    /**
     * Retrieve the request manager that the state machine is running on.
     * @return The request manager.
     */
    RequestManager getContext();

    /**
     * Put a request into the state machine.
     * @param request The majestic request to process.
     */
    void addRequest(MajesticRequest request);

    /**
     * Every state must implement pause and resume3; the interface gives neither a default body, so
     * check each state for what they do.
     */
    void pause();

    void resume3();
}
