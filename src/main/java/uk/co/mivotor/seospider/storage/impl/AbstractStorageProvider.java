/*
 * Base for storage providers; it only keeps the normalizer given at construction for subclasses.
 */
package uk.co.mivotor.seospider.storage.impl;

import uk.co.mivotor.seospider.storage.Normalizer;
import uk.co.mivotor.seospider.storage.StorageProvider;

public abstract class AbstractStorageProvider implements StorageProvider
{
	protected final Normalizer normalizer;

	protected AbstractStorageProvider(Normalizer normalizer)
	{
		this.normalizer = normalizer;
	}
}
