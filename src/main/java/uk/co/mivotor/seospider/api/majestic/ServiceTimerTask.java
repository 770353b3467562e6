/*
 * Timer task that, on each tick, posts a flush of the index-item buffer to the service executor
 * rather than touching the buffer on the timer thread. A non-empty buffer becomes one request,
 * added to the current state.
 */
package uk.co.mivotor.seospider.api.majestic;

import java.util.TimerTask;

class ServiceTimerTask extends TimerTask {
    final MajesticService service;

    ServiceTimerTask(MajesticService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // periodically send any buffered index item info request
        service.executor.execute(() -> {
            service.indexItemFactory.flushBuffer().ifPresent(request -> service.manager.addRequest(request));
        });
    }

}
