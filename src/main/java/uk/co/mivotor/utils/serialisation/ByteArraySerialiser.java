/*
 * Writes a byte array as a length-prefixed block and reads it back, so that a null array also
 * survives the round trip.
 */
package uk.co.mivotor.utils.serialisation;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class ByteArraySerialiser
{

	private ByteArraySerialiser()
	{}

	/**
	 * Format: an int length, or -1 for a null array, followed by the bytes.
	 */
	public static void serialise(byte[] bytes, ObjectOutputStream out) throws IOException
	{
		if (bytes == null)
		{
			out.writeInt(-1);
		} else
		{
			out.writeInt(bytes.length);
			out.write(bytes);
		}
	}

	public static byte[] unserialise(ObjectInputStream in) throws IOException
	{
		final int length = in.readInt();
		if (length == -1)
		{
			return null;
		}
		// A negative length other than -1, read from a damaged stream, makes this allocation throw
		// NegativeArraySizeException.
		final byte[] bytes = new byte[length];
		// readFully waits for every byte and throws EOFException if the stream ends first.
		in.readFully(bytes);
		return bytes;
	}
}
