/*
 * Immutable outcome of writing a licence file: whether it succeeded and, on failure, the
 * exception's message, which is empty on success.
 */
package uk.co.mivotor.utils.licencing;

public class LicenceWriteResult
{

	private final boolean success;
	private final String errorMsg;

	public LicenceWriteResult(boolean success, String errorMsg)
	{
		this.success = success;
		this.errorMsg = errorMsg;
	}

	public boolean success()
	{
		return success;
	}

	public String getErrorMsg()
	{
		return errorMsg;
	}

	@Override
	public String toString()
	{
		return "LicenceWriteResult [mSuccess=" + success + ", mErrorMsg=" + errorMsg + "]";
	}

}
