/*
 * Mutable result of a licence check, which starts invalid. setValid records validity and the
 * expiry in Unix seconds; setActive marks the licence as unexpired and records the username.
 * Callers usually read the combined valid-and-active or valid-and-expired flags.
 */
package uk.co.mivotor.utils.licencing;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class LicenceStatus
{

	private boolean active = false;
	private boolean valid = false;
	private long expireTimestamp = 0;
	private String username;

	public final void setValid(long expireTimestamp)
	{
		this.valid = true;
		this.expireTimestamp = expireTimestamp;
	}

	public final void setActive(String username)
	{
		this.active = true;
		this.username = username;
	}

	/**
	 * Both combined checks require valid, so an active flag without valid satisfies neither.
	 */
	public final boolean isValidAndActive()
	{
		return valid && active;
	}

	public final boolean isValidAndExpired()
	{
		return valid && !active;
	}

	public final boolean isValid()
	{
		return valid;
	}

	public final long getExpireTimestamp()
	{
		return expireTimestamp;
	}

	@Override
	public String toString()
	{
		// Seconds are multiplied by 1000 for Date, then formatted as day, short month name, year
		// and zone, always in GMT.
		Date expiryDate = new Date(getExpireTimestamp() * 1000L);
		SimpleDateFormat date = new SimpleDateFormat("d MMM yyyy z");
		date.setTimeZone(TimeZone.getTimeZone("GMT"));
		String expiryDateString = date.format(expiryDate);

		String licenceStatusStr = "";
		// An invalid status prints just "invalid", without the date or username.
		if(!isValid())
		{
			licenceStatusStr = "invalid";
		}
		else if(isValidAndActive())
		{
			licenceStatusStr = "valid, expires on "+ expiryDateString + " (" + username + ")";
		}
		else if(isValidAndExpired())
		{
			licenceStatusStr = "valid, expired on "+ expiryDateString + " (" + username + ")";
		}
		return licenceStatusStr;
	}
}
