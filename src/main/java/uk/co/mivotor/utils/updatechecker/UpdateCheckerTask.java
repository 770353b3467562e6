/*
 * Runs one update check when automatic checks are enabled. If the stored last check time is more
 * than a day old, it records the current time and fetches the latest version string from the
 * version URL into the data access. It then always compares the stored latest version with the
 * running application's version, even when no fetch happened or the fetch failed. When the running
 * version is older, it asks the UI to offer the download.
 */
package uk.co.mivotor.utils.updatechecker;

import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.i18n.Keys;
import uk.co.mivotor.utils.utils.SystemInfo;

public class UpdateCheckerTask implements Runnable {

    private static final Logger logger = LogManager.getLogger(UpdateChecker.class.getName());
    /**
     * One day in seconds, matching the second-precision values stored as the last check time.
     */
    private static final long checkIntervalSeconds =  TimeUnit.DAYS.toSeconds(1);
	
	private final SystemInfo systemInfo;
	private final UpdateCheckerDataAccess dataAccess;
	private final UpdateCheckerUI ui;
	private final String versionUrl;
	private final String downloadUrl;
	
	public UpdateCheckerTask(SystemInfo systemInfo, UpdateCheckerDataAccess dataAccess, UpdateCheckerUI ui, String versionUrl, String downloadUrl) {
		this.systemInfo = systemInfo;
		this.dataAccess = dataAccess;
		this.ui = ui;
		this.versionUrl = versionUrl;
		this.downloadUrl = downloadUrl; 
	}
	
	/**
	 * Second precision current epoch time
	 */
	private static long getSecondPrecisionCurrentEpochTime() {
		return TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
	}

	@Override
	public void run() {
		boolean autoCheckForUpdatesEnabled = dataAccess.autoCheckForUpdatesEnabled();
		logger.debug("Update enabled: " + autoCheckForUpdatesEnabled);
		if(autoCheckForUpdatesEnabled) {
			long nowInEpochSeconds = getSecondPrecisionCurrentEpochTime();
			long nDaysAgoInEpochSeconds = nowInEpochSeconds - checkIntervalSeconds;
			long lastCheckTime = dataAccess.getLastCheckTime();
		
			// Example: with a last check at 1000 and now at 87500 the threshold is 1100, so 1000 <
			// 1100 triggers a fetch; a last check at 1100 or later does not.
			if (lastCheckTime < nDaysAgoInEpochSeconds) {
				// The time is recorded before fetching, so a failed or non-200 fetch still waits a
				// full day before the next attempt.
				dataAccess.setLastCheckTime(nowInEpochSeconds);
				fetchLatestVersion();
			}
			
			try {
				SoftwareVersion currentVersion = new SoftwareVersion(systemInfo.getApplicationMajorMinorVersion());
				// A stored string that doesn't match the version pattern throws
				// IllegalArgumentException, caught below, so the check ends with just a warning.
				SoftwareVersion latestVersion = new SoftwareVersion(dataAccess.getLatestVersion());
				logger.debug("Comparing currentVersion: " + currentVersion + " with latestVersion: " + latestVersion);
				if(currentVersion.isOlderThan(latestVersion)) {
					ui.showNewVersionAvailableMessageToUser(Keys.newVersionDialogTitle(), Keys.newVersionDialogMessage(latestVersion.getDisplayVersion()), systemInfo.getApplicationMajorMinorVersion(), downloadUrl);
				}
			} catch(IllegalArgumentException iae) {
				logger.warn("Invalid software version found, when comparing '" + systemInfo.getApplicationVersion() + "' with '" + dataAccess.getLatestVersion() + "' was invalid");
			}
		}
	}
	
	/***
	 * Grab new version from version URL
	 */
	private void fetchLatestVersion() {
		// A new client is built for each fetch and closed by try-with-resources.
		try(CloseableHttpClient httpClient = HttpClientBuilder.create().build()) {
			HttpGet httpGet = new HttpGet(versionUrl);
			httpGet.setHeader("User-Agent", systemInfo.getHttpUserAgentString());
			HttpResponse resp = httpClient.execute(httpGet);
			// Any status other than 200 leaves the previously stored version in place.
			if(resp.getStatusLine().getStatusCode() == 200) {
				// The response body is stored with surrounding whitespace such as a trailing newline
				// trimmed, since SoftwareVersion must parse it exactly.
				storeLatestVersion(EntityUtils.toString(resp.getEntity()).trim());
			} else {
				logger.warn("Non 200 response from " + versionUrl + " unable to do update check, got: " + resp.getStatusLine());
			}
		} catch(Exception e) {
			logger.warn("Failed to do new version check on url " + versionUrl + ", " + e.toString(), e);
		}
	}

	/***
	 * Store the latest version
	 */
	private void storeLatestVersion(String response) {
		logger.debug("Storing response '" + response + "'");
		dataAccess.setLatestVersion(response);
	}
}
