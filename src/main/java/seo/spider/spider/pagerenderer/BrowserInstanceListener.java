package seo.spider.spider.pagerenderer;

/**
 * Notifies of important state changes in a {@link BrowserInstance}
 */
public interface BrowserInstanceListener {

    /**
     * Callbacks for when an instance is created, released or destroyed.
     */
    void onInstanceCreated(BrowserInstance instance);

    void onInstanceReleased(BrowserInstance instance);

    void onInstanceDestroyed(BrowserInstance instance);
}
