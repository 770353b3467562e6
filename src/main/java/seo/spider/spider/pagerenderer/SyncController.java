package seo.spider.spider.pagerenderer;

/**
 * Defines events that drive the renderer.
 */

public interface SyncController {
    /**
     * Switches the renderer so that it refuses any further loads.
     */
    void deactivate();
}
