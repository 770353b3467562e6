/*
 * CSS-type link between a source and a destination that adds a one-long version tag after
 * AbstractLink's serialised fields and compares equal only to other CssLink instances.
 */
package uk.co.mivotor.seospider.data;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class CssLink extends AbstractLink 
{
	public CssLink(final String source, final String destination )
	{
		super(LinkType.CSS, source, destination);
	}

	@Override
	public void writeTo(ObjectOutputStream writer)
	{
		try
		{
			super.writeTo(writer);
			// Version tag appended after the base fields; deserialise reads and discards it, so
			// the two methods must stay in step.
			writer.writeLong(1l);
		}
		catch (Throwable anyException)
		{
			throw sneakyThrow(anyException);
		}
	}
	
	@Override
	protected void deserialise(ObjectInputStream reader)
	{
		try
		{
			super.deserialise(reader);
			reader.readLong();
		}
		catch (Throwable anyException)
		{
			throw sneakyThrow(anyException);
		}
	}

	@Override
	public int hashCode() 
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean equals(Object that) 
	{
		// Requires the other object to be a CssLink before deferring to the base comparison.
		return this == that ? true : that instanceof CssLink && super.equals(that);
	}

	@Override
	public String toString() 
	{
		return "CssLink [" + super.toString() + "]";
	}


	static CssLink read(ObjectInputStream reader) 
	{
		// Builds a link through the constructor, then fills it from the stream through
		// deserialise.
		CssLink link = new CssLink("", "");
		link.deserialise(reader);
		return link;
	}
	
	// Rethrows any throwable unchanged, without wrapping it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
