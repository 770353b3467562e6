/*
 * Stores account configs in an insertion-ordered map keyed by account name, seeded in the
 * constructor with one config from the supplier. Saving, creating, renaming and deleting only
 * change the map; nothing is read from or written to disk.
 */
package seo.spider.google.service;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import seo.spider.util.AppDataLocations;

/**
 * Keeps account configs in memory only, starting with the one default account, for the mock
 * services that run without a Google account.
 */
public class InMemoryServiceAccountStore implements AccountStore {
	private final String storeName;
	/**
	 * LinkedHashMap keeps names in insertion order; putting an existing key replaces the config
	 * but keeps its position.
	 */
	private final Map<String, GoogleServiceAccountConfig> accounts = new LinkedHashMap<>();

	public InMemoryServiceAccountStore(String storeName, Supplier<? extends GoogleServiceAccountConfig> defaultAccount) {
		this.storeName = storeName;
		GoogleServiceAccountConfig config = defaultAccount.get();
		accounts.put(config.getAccountUserName(), config);
	}

	@Override
	public void deleteInvalidAccounts() {
	}

	@Override
	public List<String> listAccountNames() {
		// A copy, so callers may delete accounts while looping over it.
		return new ArrayList<>(accounts.keySet());
	}

	@Override
	public void deleteAccount(String account) {
		accounts.remove(account);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T loadAccount(String account) {
		// The cast is not checked here; a wrong T fails with ClassCastException where the caller
		// uses the value. An unknown name gives null.
		return (T) accounts.get(account);
	}

	@Override
	public void saveAccount(GoogleServiceAccountConfig config) {
		accounts.put(config.getAccountUserName(), config);
	}

	/**
	 * Nothing is written there; the directory is only named.
	 */
	@Override
	public File getAccountDirectory(String account) {
		return new File(AppDataLocations.getHomeDataFolder() + File.separator + storeName, account == null ? "newuser" : account);
	}

	@Override
	public void createAccount(String account, GoogleServiceAccountConfig config) {
		// Keyed by the given name, which need not match the config's own user name, unlike
		// saveAccount.
		accounts.put(account, config);
	}

	@Override
	public void renameAccount(String oldAccount, String newAccount) {
		// Removing and putting again moves the renamed account to the end of the listed order.
		GoogleServiceAccountConfig config = accounts.remove(oldAccount);
		config.setAccountUserName(newAccount);
		accounts.put(newAccount, config);
	}
}
