/*
 * State held while a request is running. When the response arrives through onElapsed, it switches
 * the manager to ResponseReceivedState. It then passes the response, with the request that
 * produced it, to the state the manager returns after the switch.
 */
package uk.co.mivotor.seospider.api.majestic;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.time.StopWatch;

import uk.co.mivotor.seospider.api.ApiResponse;

public class AwaitingResponseState extends MajesticRequestState {
        private static final Logger logger = LogManager.getLogger(AwaitingResponseState.class);
        private final MajesticRequest request;

        public AwaitingResponseState(RequestManager manager, MajesticRequest request) {
            super("MajesticRequestManagerAwaitingResponseState", manager);
            this.request = request;
        }

        @Override
        public boolean isComplete() {
            return true;
        }

        @Override
        public <T extends ApiResponse> void onElapsed(T response, StopWatch stopWatch) {
            logger.debug(() -> "Request complete: " + stopWatch.getResult());
            // If the manager has been disabled in the meantime, the response is dropped and the
            // state is not changed.
            if (manager.isEnabled()) {
                manager.setState(new ResponseReceivedState(manager));
                manager.createState().onResponse(response, request);
            }
        }
}
