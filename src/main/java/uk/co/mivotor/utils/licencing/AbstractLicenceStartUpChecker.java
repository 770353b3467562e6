/*
 * Logs whether the licence makes this a Premium or a Lite run. When a licence is valid but past
 * its expiry, it asks a subclass to show an expiry message with localised title and text and a URL
 * to offer.
 */
package uk.co.mivotor.utils.licencing;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.i18n.Keys;

public abstract class AbstractLicenceStartUpChecker
{

	private static final Logger logger = LogManager.getLogger(AbstractLicenceStartUpChecker.class);

	public void run(LicenceStatus licenceStatus, String url)
	{
		if(licenceStatus.isValidAndActive())
		{
			logger.info("Running Premium version");
		}
		else
		{
			logger.info("Running Lite version");
		}

		// A valid, active licence only logs Premium, and an invalid one only logs Lite; the
		// message appears just in the valid-but-expired case.
		if(licenceStatus.isValidAndExpired())
		{
			showLicenceExpiredMessage(Keys.licenceExpiredTitle(), Keys.licenceExpiredMessage(), url);
		}
	}

	/**
	 * Subclasses decide how, and on which thread, the message is shown.
	 */
	protected abstract void showLicenceExpiredMessage(String titleStr, String messageStr, String url);

}
