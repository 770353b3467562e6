/*
 * Turns a page's loaded resource URLs into the crawled URL objects found in the lookup map. It
 * keeps their order and drops URLs the map lacks.
 */
package uk.co.mivotor.seospider.data;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public final class ResourceResolver {

    public static List<AbstractSpiderUrl> resolveLoadedResources(
            AbstractSpiderUrl url, Map<String, AbstractSpiderUrl> lookup) {
        return url.getLoadedResources()
                .stream()
                .map(lookup::get)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }
}
