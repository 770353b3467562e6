package seo.spider.util;

import java.io.File;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.systeminfo.ProjectProperties;
import uk.co.mivotor.utils.utils.OSUtils;

/**
 * Responsible for deciding where application and instance data is stored.
 */
public class AppDataLocations {
	private static final Logger LOG = LogManager.getLogger(AppDataLocations.class);

	private static String processId;
	private static String instanceDirName;

	/**
	 * Runs during class init and reads project.properties. It must come before databasePath, which
	 * copies this value.
	 */
	private static String defaultDataRoot = getHomeDataFolder();
	private static String databasePath = defaultDataRoot;

	static {
		// Fixed once per JVM, so every caller in one run sees the same instance folder.
		initInstanceId();
	}

	private AppDataLocations() {}

	public static String getDefaultDataRoot() {
		return defaultDataRoot;
	}

	public static void setDatabasePath(final String path) {
		databasePath = path;
		LOG.info("User configured database path as " + databasePath);
	}

	/**
	 * @return the folder that we should save our various bits of data to when we save the program
	 */
	public static final String getHomeDataFolder() {
		return buildDefaultDataRoot();
	}

	/**
	 * @return the home folder if no database path is explicitly configured by the user.
	 * Otherwise the folder that the user is currently saving and loading the
	 * database
	 */
	public static final String getDatabasePath() {
		return databasePath;
	}

	public static final String getInstanceDataDir() {
		// Follows databasePath, so changing it with setDatabasePath moves every instance path
		// built afterwards.
		return databasePath + File.separator + "InstanceData";
	}

	public static final String getInstanceDir() {
		return getInstanceDataDir() + File.separator + instanceDirName;
	}

	public static final String getInstanceFile(final String fileName) {
		return getInstanceDir() + File.separator + fileName;
	}

	/**
	 * @return The ID for the current execution instance.
	 * I.e. the OS PID, or a UUID if no PID is available
	 */
	public static final String getProcessId() {
		return processId;
	}

	/**
	 * Builds the default data root: the hidden folder in the user's home directory that
	 * project.properties names, the same one the bootstrap writes to.
	 */
	private static final String buildDefaultDataRoot() {
		return new ProjectProperties().getDataDir();
	}

	private static void initInstanceId() {
		instanceDirName = "pid_";

		final String pid = OSUtils.getPid();
		// OSUtils reports "0" when no PID is known. In that case a UUID stands in as the process
		// ID.
		if ("0".equals(pid)) {
			processId = UUID.randomUUID().toString();
			instanceDirName += processId;
		} else {
			processId = pid;
			// A UUID is added even with a real PID, so a reused PID never maps to an earlier run's
			// folder, for example "pid_1234_<uuid>".
			instanceDirName += processId + "_" + UUID.randomUUID().toString();
		}
	}
}
