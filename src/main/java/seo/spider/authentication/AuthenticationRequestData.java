/*
 * Identifies an authentication request by host. Equality and hash codes come from the toString
 * text, so two instances are equal exactly when their hosts format to the same string.
 */
package seo.spider.authentication;

/**
 * Contains information about a websites authentication request.
 */
public class AuthenticationRequestData
	{
	private String host;

	public AuthenticationRequestData(String host)
		{
		this.host = host;
		}

	public String getHost()
		{
		return host;
		}

	@Override
	public String toString()
		{
		return String.format("AuthenticationRequestData [mHost=%s]", host);
		}

	@Override
	public boolean equals( Object obj)
		{
		if( obj instanceof AuthenticationRequestData )
			{
			AuthenticationRequestData data = (AuthenticationRequestData)obj;
			// A null host formats as the text null, so it equals a host literally named null.
			return this.toString().equals( data.toString() );
			}
		return false;
		}

	@Override
	public int hashCode()
		{
		return this.toString().hashCode();
		}
	}
