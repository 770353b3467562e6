/*
 * Decides whether a stored licence key is genuine and unexpired. A key has three dash-separated
 * parts: a product part, an expiry timestamp in Unix seconds, and a check part. The validator
 * recomputes a SHA-1 hex hash from the username, the timestamp text and the product's secret. It
 * accepts the key when the hash's first ten characters match the product part and its last ten
 * match the check part. The expiry must also lie less than 395 days ahead, and the config must not
 * list the key as cracked. The result is a LicenceStatus marked valid, and also active while the
 * expiry is still in the future.
 */
package uk.co.mivotor.utils.licencing;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.utils.HashWrapper;

public class LicenceFileValidator
{

	private static final Logger logger = LogManager.getLogger(LicenceFileValidator.class.getName());
	private final String dataDir;
	private final LicenceProductConfig productConfig;

	public LicenceFileValidator(String dataDir, LicenceProductConfig productConfig)
	{
		this.dataDir = dataDir;
		this.productConfig = productConfig;
	}

	public static long getCurrentTimestamp()
	{
		// Converts milliseconds to whole seconds. A clock reading below the fixed floor is raised
		// to it, so winding the clock back further cannot keep an older expiry looking active.
		long currentTimestamp = System.currentTimeMillis() / 1000;

		//lower bound for a clock set too far back
		if(currentTimestamp < 1517831293)
		{
			logger.warn("Clock out, correcting from: "+currentTimestamp);
			currentTimestamp = 1517831293;
		}

		return currentTimestamp;
	}

	public String getLicenceFileLocation()
	{
		// Creates a LicenceFile only to reuse its path rule.
		LicenceFile licenceFile = new LicenceFile(dataDir);
		return licenceFile.getLocation();
	}

	public final LicenceStatus getLicenceStatus()
	{
		// Reads the file again on every call; nothing is cached.
		LicenceInfo licenceInfo = getLicenceInfo();
		return getLicenceStatus(licenceInfo);
	}

	public final LicenceInfo getLicenceInfo()
	{
		LicenceFile licenceFile = new LicenceFile(dataDir);
		return licenceFile.read();
	}

	public final LicenceStatus getLicenceStatus(LicenceInfo licenceInfo)
	{
		LicenceStatus licenceStatus = new LicenceStatus();

		//[PRODUCTPART]-[TIMESTAMP]-[CHECKPART]
		String[] licenceKeyBreakdown = licenceInfo.getLicenceKey().split("-");
		// Any other number of parts leaves the status invalid.
		if(licenceKeyBreakdown.length == 3)
		{
			// The product and check parts are upper-cased so the comparison ignores case. The
			// timestamp text is hashed exactly as written in the key.
			String productPart = licenceKeyBreakdown[0].toUpperCase();
			String timestampStr = licenceKeyBreakdown[1];
			String checkStr = licenceKeyBreakdown[2].toUpperCase();

			//check authenticity
			HashWrapper hashWrapper = new HashWrapper();
			//left-pad the hash with zeros to 40 characters
			String sha1Hash = hashWrapper.getSHA1Hash(licenceInfo.getUsername() + timestampStr + productConfig.getSecretKey());
			// Padding only ever lengthens the hash, so a hash longer than 40 characters fails the
			// length check below and leaves the status invalid.
			while(sha1Hash.length() < 40)
			{
				sha1Hash = "0"+sha1Hash;
			}

			//make sure we've got our 40 long sha1
			if(sha1Hash.length() == 40)
			{
				String thisProductPart = sha1Hash.substring(0,10).toUpperCase();
				String thisCheckStr = sha1Hash.substring(30,40).toUpperCase();

				// Text that is not a number parses to 0, which is always in the past. A key whose
				// hash matches with such text therefore counts as valid but expired.
				long timestamp = parseTimestamp(timestampStr);
				long currentTimestamp = getCurrentTimestamp();

				//does it match up?
				boolean valid =
					thisProductPart.equals(productPart) &&
					thisCheckStr.equals(checkStr) &&
					//not more than 395 days in the future
					timestamp < currentTimestamp + 34128000 // (86400*395)
					&& !productConfig.isCrackedKey(licenceInfo.getLicenceKey());

				// Example: with current time 1,900,000,000, an expiry of 1,934,128,000 or more is
				// rejected as too far ahead, while 1,950,000,000 would be refused and
				// 1,920,000,000 accepted.
				if (valid)
				{
					licenceStatus.setValid(timestamp);
					// Continuing the example, an expiry of 1,920,000,000 is active now, and
					// becomes valid but expired once the current time reaches it.
					boolean active = currentTimestamp < timestamp;
					if(active)
					{
						licenceStatus.setActive(licenceInfo.getUsername());
					}
				}
			}
		}
		return licenceStatus;
	}

	/**
	 * Returns 0 for text that is not a long, logging a warning instead of throwing.
	 */
	private static long parseTimestamp(String timestampStr) {
		try {
			return Long.parseLong(timestampStr);
		} catch (NumberFormatException e) {
			logger.warn(e.toString(), e);
		}
		return 0;
	}

}
