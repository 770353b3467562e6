/*
 * Stand-in for the embedded Chromium browser library (not served by any registry we reach): the
 * resource a ResourceHandler is asked about.
 */
package com.teamdev.jxbrowser.chromium;

public class ResourceParams {
    private final String url;
    private final String method;
    private final ResourceType resourceType;

    ResourceParams(String url, String method, ResourceType resourceType) {
        this.url = url;
        this.method = method;
        this.resourceType = resourceType;
    }

    public String getURL() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public ResourceType getResourceType() {
        return resourceType;
    }
}
