/*
 * Declares three no-argument hooks for an implementer: releasing a load, and attaching or
 * detaching listeners.
 */
package seo.spider.spider.pagerenderer;

public interface RendererLifecycle {
    void releaseLoad();
    void attachListeners();
    void detachListeners();
}
