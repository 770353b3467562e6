package seo.spider.google.service;

import java.io.Serializable;

/**
 * The saved settings of one named account of a Google service; the user name is the name it is
 * stored under.
 */
public interface GoogleServiceAccountConfig extends Serializable {
	public String getAccountUserName();

	/**
	 * Stores key accounts by this name, so a rename must also move the store entry.
	 */
	public void setAccountUserName(String userName);
}
