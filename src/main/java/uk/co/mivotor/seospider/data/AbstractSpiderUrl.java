/*
 * Base for page records that expose PageData and leave saving, serialisation and the title, depth
 * and description setters to subclasses; read rebuilds a record by deserialising a MemorySpiderUrl
 * and handing it to DataStore.createRecordAlt.
 */
package uk.co.mivotor.seospider.data;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import uk.co.mivotor.seospider.storage.DataStore;

public abstract class AbstractSpiderUrl implements PageData
{
	abstract protected MemorySpiderUrl getData();
	
	abstract public void save();
	
	public abstract void writeTo(ObjectOutputStream writer);
	
	public abstract void setTitle( String title );

	public abstract void setDepth( int depth );

	public abstract void setDescription( String description );
	

	public static AbstractSpiderUrl read(ObjectInputStream reader, DataStore database)
	{
		return database.createRecordAlt(MemorySpiderUrl.deserialise(reader));
	}
	
	/**
	 * Equality is by identity, and hashing by URL stays consistent with it because an object only
	 * ever equals itself.
	 */
	@Override
	public final boolean equals(Object that)
	{
		return this == that;
	}
	
	@Override
	public final int hashCode()
	{
		return getUrl().hashCode();
	}
}
