/*
 * Writes a list as an int count followed by each element through the caller's serialiser, with -1
 * marking null, and reads the same layout back into an ArrayList. The element format belongs
 * entirely to the mapper, so the writing and reading mappers must match.
 */
package uk.co.mivotor.utils.serialisation;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class ListSerialiser
{

	private ListSerialiser()
	{}

	public static <T> void serialise(List<T> list, ObjectOutputStream out, ObjectSerialiser<T> mapper) throws IOException
	{
		if (list == null)
		{
			// -1 keeps a null list distinct from an empty one, which writes 0.
			out.writeInt(-1);
		} else
		{
			out.writeInt(list.size());
			for (T element : list)
			{
				mapper.serialise(element, out);
			}
		}
	}

	public static <T> List<T> unserialise(ObjectInputStream in, ObjectUnserialiser<T> mapper) throws ClassNotFoundException, IOException
	{
		final Function<Integer, List<T>> listSupplier = capacity -> new ArrayList<>(capacity);
		final int size = in.readInt();
		// For -1 the list stays null and the loop does not run, since 0 < -1 is false.
		List<T> list = size == -1 ? null : listSupplier.apply(size);
		for (int i = 0; i < size; ++i)
		{
			list.add(mapper.unserialise(in));
		}
		return list;
	}
}
