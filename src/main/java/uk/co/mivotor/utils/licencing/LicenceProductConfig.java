package uk.co.mivotor.utils.licencing;

import java.util.HashSet;
import java.util.Set;

/**
 * What LicenceFileValidator checks a licence against: the product's secret, mixed into the key
 * hash, and the keys that are refused even though they hash correctly.
 */
public abstract class LicenceProductConfig
{
	private final String secretKey;
	/**
	 * Held in upper case; see addCrackedKey.
	 */
	private final Set<String> crackedKeys = new HashSet<>();

	protected LicenceProductConfig(String secretKey)
	{
		this.secretKey = secretKey;
	}

	public final String getSecretKey()
	{
		return secretKey;
	}

	protected final void addCrackedKey(String licenceKey)
	{
		// Stored in upper case so that isCrackedKey matches whatever the case of the key as
		// entered.
		crackedKeys.add(licenceKey.toUpperCase());
	}

	/**
	 * Compared in upper case, as LicenceFileValidator reads the key's parts.
	 */
	public final boolean isCrackedKey(String licenceKey)
	{
		return crackedKeys.contains(licenceKey.toUpperCase());
	}
}
