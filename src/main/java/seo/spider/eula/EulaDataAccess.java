/*
 * Reads and records EULA acceptance in persistent settings under the key eula.accepted.
 */
package seo.spider.eula;

import seo.spider.config.PersistentConfig;

import uk.co.mivotor.utils.eula.EulaCheckerDataAccess;

public class EulaDataAccess implements EulaCheckerDataAccess
	{
	private final PersistentConfig settings;

	public EulaDataAccess( final PersistentConfig settings )
		{
		this.settings = settings;
		}

	// 8 is the EULA version the user has to have accepted
	@Override
	public boolean acceptedCurrentVersion()
		{
		// A missing key reads as -1, and any stored number other than 8 also counts as not
		// accepted.
		return settings.getInt( "eula.accepted", -1 ) == 8;
		}

	@Override
	public void userAcceptedCurrentVersion()
		{
		settings.setInt( "eula.accepted", 8 );
		}
	}
