/*
 * Pairs a crawled URL with a stopwatch that starts when the object is built, so the time spent
 * loading can be read later, and toString gives just the URL.
 */
package seo.spider.spider.pagerenderer;

import seo.spider.time.StopWatch;

import uk.co.mivotor.seospider.data.MemorySpiderUrl;

public class LoadingResource {

    private final MemorySpiderUrl resource;
    private final StopWatch stopWatch = new StopWatch();

    public LoadingResource(MemorySpiderUrl resource) {
        this.resource = resource;
        this.stopWatch.start();
    }

    public MemorySpiderUrl getResource() {
        return resource;
    }

    public StopWatch getStopWatch() {
        return stopWatch;
    }

    @Override
    public String toString() {
        return resource.getUrl();
    }
}
