package uk.co.mivotor.utils.serialisation;

import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Reads back one value written by the matching ObjectSerialiser.
 */
@FunctionalInterface
public interface ObjectUnserialiser<T>
{
	/**
	 * ClassNotFoundException comes from reading back Java-serialised objects.
	 */
	T unserialise(ObjectInputStream in) throws IOException, ClassNotFoundException;
}
