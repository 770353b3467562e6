/*
 * Defines the creation of a named string-to-string-set multimap from a key serializer and a
 * value-set serializer.
 */
package uk.co.mivotor.seospider.storage;

import java.util.Set;

import org.mapdb.Serializer;

import seo.spider.util.IMultiMap;

public interface MultiMapFactory
{
	IMultiMap<String, String> create(String name, Serializer<String> serializerString, Serializer<Set<String>> serializerStringSet);
}
