package uk.co.mivotor.utils.serialisation;

import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * Writes one value to a stream, in a form that the matching ObjectUnserialiser reads back.
 */
@FunctionalInterface
public interface ObjectSerialiser<T>
{
	/**
	 * Must write exactly what the matching unserialiser reads, in the same order.
	 */
	void serialise(T value, ObjectOutputStream out) throws IOException;
}
