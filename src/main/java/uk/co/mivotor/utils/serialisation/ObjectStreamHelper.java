/*
 * Lets code write objects into an in-memory buffer and read them back, e.g. to round-trip a
 * serialiser. The output stream writes its header at construction, and createObjectInputStream
 * takes a snapshot of the bytes written so far.
 */
package uk.co.mivotor.utils.serialisation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectStreamHelper
{
	private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	private ObjectOutputStream objectOutput;

	public ObjectStreamHelper() throws IOException
	{
		objectOutput = new ObjectOutputStream(buffer);
	}

	public ObjectOutputStream getObjectOutputStream()
	{
		return objectOutput;
	}

	public ObjectInputStream createObjectInputStream() throws IOException
	{
		// Flushing pushes buffered data into the byte array, otherwise the input stream could miss
		// the last writes.
		objectOutput.flush();
        // Copies the current bytes, so anything written afterwards is not seen by this input
        // stream.
        ByteArrayInputStream byteArrayInput = new ByteArrayInputStream(buffer.toByteArray());
        ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInput);

		return objectInputStream;
	}
}
