package uk.co.mivotor.utils.serialisation;

import java.io.ObjectInputStream;
import java.nio.charset.StandardCharsets;

/**
 * Serialiser and unserialiser pairs for the value types stored in crawl files. Each pair must be
 * used together, since each writes its own format.
 */
public final class Serialisers
{
	/**
	 * writeUTF: the encoded text must fit in 65535 bytes.
	 */
	private static final ObjectSerialiser<String> STRING_SERIALISER = (value, out) -> out.writeUTF(value);
	/**
	 * Reads the two-byte length and modified UTF-8 that writeUTF writes; it cannot read output
	 * from the big string serialiser.
	 */
	private static final ObjectUnserialiser<String> STRING_UNSERIALISER = ObjectInputStream::readUTF;

	/**
	 * For text of any length: the UTF-8 bytes with an int length in front.
	 */
	private static final ObjectSerialiser<String> BIG_STRING_SERIALISER =
		(value, out) -> ByteArraySerialiser.serialise(value.getBytes(StandardCharsets.UTF_8), out);
	/**
	 * Reads an int length and then UTF-8 bytes; it cannot read writeUTF output.
	 */
	private static final ObjectUnserialiser<String> BIG_STRING_UNSERIALISER =
		in -> new String(ByteArraySerialiser.unserialise(in), StandardCharsets.UTF_8);

	/**
	 * Unboxing means a null Integer throws NullPointerException here.
	 */
	private static final ObjectSerialiser<Integer> INT_SERIALISER = (value, out) -> out.writeInt(value);
	private static final ObjectUnserialiser<Integer> INT_UNSERIALISER = ObjectInputStream::readInt;

	/**
	 * Java serialisation, so the value must be Serializable.
	 */
	private static final ObjectSerialiser<Object> OBJECT_SERIALISER = (value, out) -> out.writeObject(value);
	/**
	 * readObject returns whatever class was written, so callers must cast the result to the
	 * expected type.
	 */
	private static final ObjectUnserialiser<Object> OBJECT_UNSERIALISER = ObjectInputStream::readObject;

	private Serialisers()
	{}

	public static ObjectSerialiser<String> getStringSerialiser()
	{
		return STRING_SERIALISER;
	}

	public static ObjectUnserialiser<String> getStringUnserialiser()
	{
		return STRING_UNSERIALISER;
	}

	public static ObjectSerialiser<String> getBigStringSerialiser()
	{
		return BIG_STRING_SERIALISER;
	}

	public static ObjectUnserialiser<String> getBigStringUnserialiser()
	{
		return BIG_STRING_UNSERIALISER;
	}

	public static ObjectSerialiser<Integer> getIntSerialiser()
	{
		return INT_SERIALISER;
	}

	public static ObjectUnserialiser<Integer> getIntUnserialiser()
	{
		return INT_UNSERIALISER;
	}

	public static ObjectSerialiser<Object> getObjectSerialiser()
	{
		return OBJECT_SERIALISER;
	}

	public static ObjectUnserialiser<Object> getObjectUnserialiser()
	{
		return OBJECT_UNSERIALISER;
	}
}
