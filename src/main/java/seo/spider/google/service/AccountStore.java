package seo.spider.google.service;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Named accounts persisted for a Google service.
 */
public interface AccountStore {
	public void deleteInvalidAccounts();

	public List<String> listAccountNames();
	
	public void deleteAccount(String account) throws IOException;

	public <T> T loadAccount(String account);

	public void saveAccount(GoogleServiceAccountConfig config);

	/*
	 * Get the Directory where data such as account credentials would be stored / retrieved
	 */
	public File getAccountDirectory(String account);

	/**
	 * Copies the credential from the new-user directory into the named account, then writes its
	 * config.
	 */
	public void createAccount(String account, GoogleServiceAccountConfig config);

	public void renameAccount(String oldAccount, String newAccount);	
}
