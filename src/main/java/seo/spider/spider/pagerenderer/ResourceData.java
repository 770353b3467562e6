/*
 * Holds what rendering a page produced: the list of resources loaded with it and the raw content
 * bytes, which may be null.
 */
package seo.spider.spider.pagerenderer;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import uk.co.mivotor.seospider.data.MemorySpiderUrl;

/**
 * Encapsulates details of a resource including all additional resources loaded.
 */

public class ResourceData {

    /**
     * Shared instance with an empty list and null content.
     */
    public static final ResourceData EMPTY = new ResourceData();

    private final List<MemorySpiderUrl> resources;
    private final byte[] content;

    private ResourceData() {
        this(Collections.emptyList(), null);
    }

    /**
     * The list is stored as given, so later changes to it show through getResources and getUrls.
     */
    public ResourceData(List<MemorySpiderUrl> resources, byte[] content) {
        this.resources = resources;
        this.content = content;
    }

    /**
     * @return all resources found
     */
    public List<MemorySpiderUrl> getResources() {
        return resources;
    }

    public List<String> getUrls() {
        // Builds a new list holding each resource's URL, in the same order.
        return resources.stream().map(uri -> uri.getUrl()).collect(Collectors.toList());
    }

    public byte[] getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "ResourceData [mLoadedResources=" + resources + "]";
    }

}
