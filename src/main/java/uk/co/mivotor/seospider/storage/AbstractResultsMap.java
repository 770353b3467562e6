/*
 * Restores a results map from an object stream. load reads a leading long that it discards, then
 * an int count, then that many pairs of a UTF key and an ApiMetrics2 built with the shared
 * normalizer, and hands each pair to the subclass's put2.
 */
package uk.co.mivotor.seospider.storage;

import java.io.ObjectInputStream;

import uk.co.mivotor.seospider.api.metrics.ApiMetrics2;
import uk.co.mivotor.utils.functional.WasCancelledChecker;

public abstract class AbstractResultsMap implements ApiResultsMap2
{
	protected final Normalizer normalizer;

	protected AbstractResultsMap(Normalizer normalizer)
	{
		this.normalizer = normalizer;
	}

	@Override
	public void load(ObjectInputStream in, WasCancelledChecker checker)
	{
		try
		{
			in.readLong(); // long version
			int size = in.readInt();
			for (int i = 0; i < size; i++)
			{
				String key = in.readUTF();
				ApiMetrics2 metrics = new ApiMetrics2(normalizer);
				metrics.readFrom(in);
				put2(key, metrics);
				// Runs after each entry so a cancelled load stops between entries; anything
				// thrown, checked or not, leaves through rethrowUnchecked without being declared.
				checker.check();
			}
		}
		catch (Throwable t)
		{
			throw rethrowUnchecked(t);
		}
	}

	// Rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T
	{
		throw (T) t;
	}
}
