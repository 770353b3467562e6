/*
 * Writes one row per key of a resource: the key, the resource URL and whether that key occurs more
 * than once among the resource's own keys.
 */
package uk.co.mivotor.seospider.db.bulkimport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import seo.spider.seoelements.ElementKeyLookup;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.db.DuplicateFields;

public class KeyBulkImporter extends BulkImporter
{
	private final ElementKeyLookup keyLookup;

	public KeyBulkImporter(String storagePath, String tableName, ElementKeyLookup keyLookup)
	{
		super(storagePath, tableName, DuplicateFields.buildFieldList());
		this.keyLookup = keyLookup;
	}

	public void importResources(AbstractSpiderUrl resource)
	{
		List<String> keys = keyLookup.getKeys(resource);
		Set<String> duplicateKeys = findDuplicates(keys);

		List<List<Object>> values = new ArrayList<>();
		for (String key : keys)
		{
			// Each copy of a repeated key still gets its own row, and every such row is flagged
			// true.
			values.add(Arrays.asList(key, resource.getUrl(), duplicateKeys.contains(key)));
		}

		addRows(values);
	}

	/**
	 * Uses one pass over two sets, where a failed add marks a repeat; for example, [a, b, a] gives
	 * {a}.
	 */
	private <T> Set<T> findDuplicates(Collection<T> items)
	{
		Set<T> duplications = new HashSet<>();
		Set<T> uniques = new HashSet<>();

		for (T t : items)
		{
			if (!uniques.add(t))
			{
				duplications.add(t);
			}
		}

		return duplications;
	}
}
