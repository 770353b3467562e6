package uk.co.mivotor.seospider.db.bulkimport;

import org.apache.derby.vti.VTITemplate;

/**
 * Base for result sets handed to Derby as table functions. Derby's template refuses every
 * operation; this adds the ones the engine calls on each row besides the column getters.
 */
public abstract class ResultSetAdapter extends VTITemplate
{
	/**
	 * Rows never carry SQL NULLs, so no value read is null.
	 */
	@Override
	public boolean wasNull()
	{
		return false;
	}

	/**
	 * Nothing is held open here, so closing does nothing; a subclass holding resources must
	 * override it.
	 */
	@Override
	public void close()
	{
	}
}
