/*
 * State with no request in flight. Adding a request, or resuming, takes the head of the pending
 * queue, runs it on the response executor and switches to AwaitingResponseState.
 */
package uk.co.mivotor.seospider.api.majestic;

public class IdleState extends MajesticRequestState {
        public IdleState(RequestManager manager) {
            super("MajesticRequestManagerIdleState", manager);
        }

        @Override
        public boolean isComplete() {
            return !manager.getPendingRequests().isEmpty();
        }

        @Override
        public void makeNextRequest2() {
            MajesticRequest request = manager.getPendingRequests().poll();
            // An empty queue leaves the manager idle until the next addRequest.
            if (request != null) {
                manager.getResponseExecutor().execute(request);
                manager.setState(new AwaitingResponseState(manager, request));
            }
        }

        @Override
        public void addRequest(MajesticRequest request) {
            super.addRequest(request);
            makeNextRequest2();
        }

        @Override
        public void resume3() {
            makeNextRequest2();
        }
}
