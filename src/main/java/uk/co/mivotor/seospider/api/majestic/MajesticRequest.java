package uk.co.mivotor.seospider.api.majestic;

import uk.co.mivotor.seospider.api.AhrefsRequestObserver;
import uk.co.mivotor.seospider.api.ApiResponse;

/**
 * Run on the response executor; process is later called with the response and the manager's
 * progress listener.
 */
public interface MajesticRequest extends Runnable {
    /**
     * Callback that will process a response.
     * @param response The response object.
     * @param listener A listener to process the requests.
     * @param <T> The type of response object
     */
    <T extends ApiResponse> void process(T response, AhrefsRequestObserver listener);
}
