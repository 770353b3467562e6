package uk.co.mivotor.utils.updatechecker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;

import uk.co.mivotor.utils.threading.NamedThreadFactory;
import uk.co.mivotor.utils.utils.SystemInfo;

/**
 * Runs update checks one at a time on a single named background thread.
 */
public class UpdateChecker {

    /**
     * System property that replaces the scheme and host of the version URL, for example
     * "http://127.0.0.1:8080", so a run or a test asks a server on this machine. Unset, the URL is
     * used as given.
     */
    public static final String HOST_PROPERTY = "updatecheck.host";
    
    private final SystemInfo systemInfo;
    private final UpdateCheckerDataAccess dataAccess;
	private final ExecutorService executor;
	private final String versionUrl;
	private final String downloadUrl;
	
    public UpdateChecker(SystemInfo systemInfo, UpdateCheckerDataAccess dataAccess, String versionUrl, String downloadUrl) {
        this.systemInfo = systemInfo;
        this.dataAccess = dataAccess;
        this.versionUrl = withHostSetting(versionUrl);
        this.downloadUrl = downloadUrl;
        // The executor is never shut down here, so its thread lives as long as this checker.
        this.executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("UpdateChecker"));
    }
    

    public void check(UpdateCheckerUI ui) {
        // Returns at once; the check and any prompt happen on the executor thread.
        executor.execute(new UpdateCheckerTask(systemInfo, dataAccess, ui, versionUrl, downloadUrl));
    }

    static String withHostSetting(String url) {
        String host = System.getProperty(HOST_PROPERTY, "");
        return host.isEmpty() ? url : url.replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/?#]*", Matcher.quoteReplacement(host));
    }
   
}
