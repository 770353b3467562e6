/*
 * Accepts a URL to load, together with the listener that receives the outcome of that load.
 */
package seo.spider.spider;

public interface SpiderRequestHandler {
    void handleRequest(String url, ResourceLoadListener resourceLoadListener);
}
