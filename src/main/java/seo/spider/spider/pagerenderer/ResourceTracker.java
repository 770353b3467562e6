package seo.spider.spider.pagerenderer;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.seospider.data.MemorySpiderUrl;

public class ResourceTracker {


    private final static Logger logger = LogManager.getLogger(ResourceTracker.class);

    /**
     * A URL that appears twice is listed twice, and each finishLoading call removes one copy.
     */
    private final List<String> loadingUrls = new ArrayList<>();
    private final List<MemorySpiderUrl> loadedResources = new ArrayList<>();
    private final RenderContext messages;

    public ResourceTracker(RenderContext messages) {
        this.messages = messages;
    }

    /**
     * @return the resources loaded as part of processing the request. Resources list includes the resource that is
     * actually processed.
     */
    public List<MemorySpiderUrl> getLoadedResources() {
        // Returns the live list, so callers see later changes.
        return loadedResources;
    }

    /**
     * Call this responsibility to acknowledge that the given resource has started loading.
     */
    public void startLoading(MemorySpiderUrl resource) {
        loadingUrls.add(resource.getUrl());
    }

    /**
     * Call this responsibility to acknowledge that the given resource has been received (even though it may not have
     * been loaded yet).
     */
    public void finishLoading(MemorySpiderUrl resource) {
        logger.trace("loaded resource=" + resource.getUrl() + " currently loading resources " + loadingUrls);

        // A URL that was never started is logged as an error, but it is still added to the loaded
        // list.
        if (!loadingUrls.remove(resource.getUrl())) {
            logger.error(messages.rewriteUrl("loaded") + "Failed to remove " + resource.getUrl() + " from: " + loadingUrls);
        }

        loadedResources.add(resource);
    }

    /**
     * Removes the item corresponding to the URL loaded.
     */
    public void removeLoaded(String url) {
        // find the resource, and remove it
        for (MemorySpiderUrl resource : loadedResources) {
            if (resource.getUrl().equals(url)) {
                // The loop ends right after the remove, which avoids a
                // ConcurrentModificationException; only the first match goes.
                loadedResources.remove(resource);
                break;
            }
        }
    }

    @Override
    public String toString() {
        return "RendererResources [mLoading=" + loadingUrls + ", mLoaded=" + loadedResources + "]";
    }
}
