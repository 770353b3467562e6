package uk.co.mivotor.utils.updatechecker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import uk.co.mivotor.utils.threading.NamedThreadFactory;
import uk.co.mivotor.utils.utils.SystemInfo;

/**
 * Runs update checks one at a time on a single named background thread.
 */
public class UpdateChecker {
    
    private final SystemInfo systemInfo;
    private final UpdateCheckerDataAccess dataAccess;
	private final ExecutorService executor;
	private final String versionUrl;
	private final String downloadUrl;
	
    public UpdateChecker(SystemInfo systemInfo, UpdateCheckerDataAccess dataAccess, String versionUrl, String downloadUrl) {
        this.systemInfo = systemInfo;
        this.dataAccess = dataAccess;
        this.versionUrl = versionUrl;
        this.downloadUrl = downloadUrl;
        // The executor is never shut down here, so its thread lives as long as this checker.
        this.executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("UpdateChecker"));
    }
    

    public void check(UpdateCheckerUI ui) {
        // Returns at once; the check and any prompt happen on the executor thread.
        executor.execute(new UpdateCheckerTask(systemInfo, dataAccess, ui, versionUrl, downloadUrl));
    }
   
}
