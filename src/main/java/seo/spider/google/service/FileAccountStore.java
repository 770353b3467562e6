/*
 * Keeps each account in <home data folder>/<store name>/saveduser/<account>, holding a
 * Java-serialized AccountConfig file and a StoredCredential file. A separate newuser directory is
 * scratch space for an authorization not yet tied to a name. getAccountDirectory(null) empties and
 * returns it, and createAccount later copies its credential into the named account. Reads return
 * null when the config is missing or unreadable, and deleteInvalidAccounts uses that to remove
 * broken account directories. Write failures are logged, not thrown.
 */
package seo.spider.google.service;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.stream.Collectors;

import lombok.SneakyThrows;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.util.AppDataLocations;

import uk.co.mivotor.utils.io.SFFileUtils;

/*
 * Stores account configs and OAuth credentials in per-account directories under the app data folder
 */
public class FileAccountStore implements AccountStore {
	
	private static final Logger logger = LogManager.getLogger(FileAccountStore.class);
	private final String baseDirectory;
	private final String newUserDirectory;
	private final String savedUserDirectory;

	/**
	 * With store name gsc, the directories are <home>/gsc/newuser and <home>/gsc/saveduser.
	 */
	public FileAccountStore(String accountStoreName) {
		baseDirectory = accountStoreName;
		newUserDirectory = userDirectory(baseDirectory, "newuser");
		savedUserDirectory = userDirectory(baseDirectory, "saveduser");
	}

	@Override
	public List<String> listAccountNames() {
		return listSavedAccounts(baseDirectory);
	}
	
	/**
	 * Static, so accounts can be listed for any store name without an instance. Only subdirectory
	 * names count as accounts.
	 */
	public static List<String> listSavedAccounts(String userDirectoryName) {
		String savedUserDirectory = userDirectory(userDirectoryName, "saveduser");
		List<String> result = SFFileUtils.listFiles(new File(savedUserDirectory)).stream()
			.filter(File::isDirectory)
			.map(File::getName)
			.collect(Collectors.toList());
		return result;
	}

	@Override
	public void deleteInvalidAccounts() {
		List<File> files = SFFileUtils.listFiles(new File(savedUserDirectory)).stream()
			.filter(File::isDirectory)
			.collect(Collectors.toList());
		// directories whose config still loads are valid; after removing them only invalid accounts remain
		List<File> validAccounts = files.stream()
			.filter(file -> loadAccount(file.getName()) != null)
			.collect(Collectors.toList());
		// removeAll matches by File equality, which holds here because both lists share the same
		// File objects.
		files.removeAll(validAccounts);
		files.forEach(file -> { 
			// The whole directory is removed, credential included, before the deletion is logged.
			SFFileUtils.forceDelete(file);
			logger.info("Deleting invalid google service account "+file.getName());
		});
	}
	
	@Override
	@SneakyThrows
	public void deleteAccount(String account) {
		// Removes the account directory with its config and credential. @SneakyThrows rethrows any
		// IOException unchecked.
		String source = savedUserDirectory+File.separator+account;
		SFFileUtils.deleteDirectory(new File(source));
	}	
	
	@Override
	public <T> T loadAccount(String account) {
		// The result type is whatever the caller assigns it to. A wrong type fails at the caller
		// with ClassCastException, not here.
		return readAccountConfig(account);
	}

	@Override
	public void saveAccount(GoogleServiceAccountConfig config) {
		writeAccountConfig(config);
	}
	
	@Override
	public File getAccountDirectory(String account) {
		// Every null request wipes the newuser directory, so anything an earlier unfinished
		// authorization stored there is lost. Named account directories are only resolved here,
		// never created.
		String userDirName = null;
		if (account == null) {
			// if no user name is specified, use the default "newuser" directory
			// clear the "newuser" dir first
			clearNewUserDirectory();
			userDirName = newUserDirectory;
		} else {
			userDirName = savedUserDirectory+File.separator+account;
		}
		return new File(userDirName);
	}
	
	@Override
	@SneakyThrows
	public void createAccount(String account, GoogleServiceAccountConfig config) {
		File newUserOauthTokenFile = new File(newUserDirectory+File.separator+"StoredCredential");
		// The target is saveduser/<account>/StoredCredential. The newuser directory must already
		// hold a credential from an authorization.
		File savedUserOauthTokenFile = new File(savedUserDirectory+File.separator+account+File.separator+"StoredCredential");
		SFFileUtils.copyFile(newUserOauthTokenFile, savedUserOauthTokenFile);
		// The config is written under config.getAccountUserName(), which may differ from the account
		// argument.
		writeAccountConfig(config);
	}

	@Override
	public void renameAccount(String oldAccount, String newAccount) {
		GoogleServiceAccountConfig config = loadAccount(oldAccount);
		// The config is read before the move because its path depends on the old name. It is then
		// rewritten under the new name inside the moved directory.
		moveAccountDirectory(oldAccount, newAccount);
		config.setAccountUserName(newAccount);
		writeAccountConfig(config);
	}
	
	@SneakyThrows
	private void moveAccountDirectory(String oldAccount, String newAccount) {
		SFFileUtils.moveDirectory(new File(savedUserDirectory+File.separator+oldAccount), new File(savedUserDirectory+File.separator+newAccount));
	}
	
	private <T> T readAccountConfig(String account) {
		T config = null;
		String configFile = getAccountConfigFile(account);
		try (FileInputStream fileInputStream = new FileInputStream(configFile);
				BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream);
				ObjectInputStream oos = new ObjectInputStream(bufferedInputStream)) {
			// Unchecked cast: whatever object the stream holds is returned as T without a type
			// check.
			config = (T)oos.readObject();
			logger.info(config + " restored from " + configFile);
		} catch (FileNotFoundException ex) {
			logger.warn("No default config found to load for account " + account + " in "+configFile);
		} catch (Exception ex) {
			logger.warn("Failed to load default config " + ex, ex);
		}
		return config;
	}

	private void writeAccountConfig(GoogleServiceAccountConfig config) {
		String configFile = getAccountConfigFile(config.getAccountUserName());
		// FileOutputStream does not create parent directories, so the account directory must
		// already exist. Failures are only logged.
		try (FileOutputStream fileOutputStream = new FileOutputStream(configFile);
				BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
				ObjectOutputStream oos = new ObjectOutputStream(bufferedOutputStream)) {
			oos.writeObject(config);
			logger.info(config + " saved to " + configFile);
		} catch (IOException ex) {
			logger.error("Failed to save AccountConfig "+ex.toString(), ex);
		}
	}
	
	private String getAccountConfigFile(String account) {
		// Example: account site1 gives <home>/<store>/saveduser/site1/AccountConfig.
		return savedUserDirectory+File.separator+account+File.separator+"AccountConfig";
	}

	@SneakyThrows
	private void clearNewUserDirectory() {
		// clear the "newuser" dir and start again
		SFFileUtils.deleteDirectory(new File(newUserDirectory));
	}

	private static String userDirectory(String userDirectoryName, String subDirectory) {
		return accountRoot(userDirectoryName)+ File.separator + subDirectory;
	}

	private static String accountRoot(String userDirectoryName) {
		return AppDataLocations.getHomeDataFolder() + File.separator + userDirectoryName;
	}
}
