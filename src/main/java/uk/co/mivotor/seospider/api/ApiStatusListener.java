package uk.co.mivotor.seospider.api;

import seo.spider.google.service.ServiceLifecycle;

/**
 * Forwards the start and stop events of one API to the manager's listeners.
 */
class ApiStatusListener implements ServiceLifecycle {

    final ApiManager manager;
    private final String name;

    public ApiStatusListener(ApiManager manager, String name) {
        this.manager = manager;
        this.name = name;
    }

    /**
     * Per-source flags are sent before the global flag, so ApiManager queues the backfill first.
     */
    @Override
    public void start() {
        manager.listeners.forEach(l -> l.setFlagFor(name, true));
        manager.listeners.forEach(l -> l.setFlag(true));
    }

    @Override
    public void stop() {
        manager.listeners.forEach(l -> l.setFlagFor(name, false));
        // The global flag is cleared only when no source is authorised any more.
        if (manager.apis.stream().filter(ApiSource::isAuthorized).count() == 0) {
            // no APIs are authorised
            manager.listeners.forEach(l -> l.setFlag(false));
        }
    }
}
