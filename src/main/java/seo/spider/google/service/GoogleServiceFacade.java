package seo.spider.google.service;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.function.Consumer;

/*
 * Common operations on a Google service: current account, authorization, account switching and storage.
 */
public interface GoogleServiceFacade {
	/**
	 * Operations shared by the Google service integrations.
	 */
	public String getServiceName();
	
	public void authorize(String accountName, Consumer<String> authUrlCallback) throws IOException, GeneralSecurityException;
	
	public void clearAuthorization();
	
	public boolean isAuthorized();
	
	public String getUserName();
	
	public void switchAccount(String currentAccount, String newAccount) throws IOException;
	
	public AccountStore getAccountStore();
}
