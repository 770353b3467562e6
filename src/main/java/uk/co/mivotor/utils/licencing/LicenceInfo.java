/*
 * Holds a licence username and key, both empty by default. The setters ignore null, so neither
 * field is ever null. The getters return values trimmed of surrounding whitespace, while toString
 * shows them untrimmed.
 */
package uk.co.mivotor.utils.licencing;

public class LicenceInfo
{
	private String mUsername;
	private String mLicenceKey;

	public LicenceInfo()
	{
		this("", "");
	}

	public LicenceInfo(String username, String licenceKey)
	{
		mUsername = username;
		mLicenceKey = licenceKey;
	}

	public String getUsername()
	{
		return mUsername.trim();
	}

	public void setUsername(String username)
	{
		if(username != null)
		{
			mUsername = username;
		}
	}

	public String getLicenceKey()
	{
		return mLicenceKey.trim();
	}

	public void setLicenceKey(String licenceKey)
	{
		if(licenceKey != null)
		{
			mLicenceKey = licenceKey;
		}
	}

	@Override
	public String toString()
	{
		return "LicenceInfo [mLicenceKey=" + mLicenceKey + ", mUsername=" + mUsername + "]";
	}

}
