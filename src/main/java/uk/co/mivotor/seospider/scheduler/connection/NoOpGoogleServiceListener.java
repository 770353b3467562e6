/*
 * Implements ServiceLifecycle with empty start and stop, for the mock Google services.
 */
package uk.co.mivotor.seospider.scheduler.connection;

import seo.spider.google.service.ServiceLifecycle;

class NoOpGoogleServiceListener implements ServiceLifecycle {
    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }
}
