/*
 * Creates a named map from URL string to InboundLinkCounts, using the given MapDB key and value
 * serializers.
 */
package seo.spider.results;

import java.util.Map;

import org.mapdb.Serializer;

public interface MapFactory {
	Map<String, InboundLinkCounts> create(String name, Serializer<String> keySerializer, Serializer<InboundLinkCounts> valueSerializer);
}
