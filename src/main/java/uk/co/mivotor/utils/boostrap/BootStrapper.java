/*
 * Runs application startup in a fixed order. It prepares the data directory, reads the licence
 * status from it, starts logging and records system information. It then sends licence information
 * through LicenceMonitor, installs a crash handler and an exit-logging shutdown hook, and creates
 * a one-instance checker. The pieces the caller needs later come back together in a
 * BootStrapResponse.
 */
package uk.co.mivotor.utils.boostrap;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.io.SFFileUtils;
import uk.co.mivotor.utils.licencing.LicenceFileValidator;
import uk.co.mivotor.utils.licencing.LicenceMonitor;
import uk.co.mivotor.utils.licencing.LicenceProductConfig;
import uk.co.mivotor.utils.licencing.LicenceStatus;
import uk.co.mivotor.utils.logging.LoggerFactory;
import uk.co.mivotor.utils.systeminfo.ProjectProperties;
import uk.co.mivotor.utils.utils.CrashHandler;
import uk.co.mivotor.utils.utils.KnownError;
import uk.co.mivotor.utils.utils.OneInstanceChecker;
import uk.co.mivotor.utils.utils.SystemInfo;

public class BootStrapper {

    private static final Logger logger = LogManager.getLogger(BootStrapper.class);

    private BootStrapper() {
    }

    public static BootStrapResponse bootStrap(List<KnownError> knownErrors, LicenceProductConfig licenceProductConfig,
                                               boolean shouldWaitIfBusy, String supportTeamEmail) {
        ProjectProperties projectProperties = new ProjectProperties();
        // The data directory is created and whitelisted first because the licence validator,
        // logging, the crash handler and the instance checker are all given this path.
        SFFileUtils.createDirectoriesQuietly(projectProperties.getDataDir());
        SFFileUtils.addToWhiteList(projectProperties.getDataDir());

        LicenceFileValidator licenceFileValidator = new LicenceFileValidator(projectProperties.getDataDir(),
            licenceProductConfig);
        // The licence is checked before logging is initialised, so anything the validator does
        // here happens before the "Application Started" log line.
        LicenceStatus licenceStatus = licenceFileValidator.getLicenceStatus();

        LoggerFactory.initLogging(projectProperties.getDataDir(), projectProperties.getBuild());
        logger.info("Application Started");

        // SystemInfo combines logging status, project properties and the licence result, so it can
        // only be built after both logging and validation have run.
        SystemInfo systemInfo = new SystemInfo(LoggerFactory.getLoggingStatus(),
            projectProperties, licenceStatus, licenceFileValidator.getLicenceFileLocation());
        systemInfo.dump();

        LicenceMonitor licenceMonitor = new LicenceMonitor(systemInfo);
        licenceMonitor.send(licenceFileValidator.getLicenceInfo());

        CrashHandler crashHandler = new CrashHandler(systemInfo, projectProperties.getDataDir(), knownErrors,
            supportTeamEmail);
        // The crash handler becomes the JVM-wide default, so an uncaught exception on any thread
        // without its own handler goes to it.
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);

        // The named shutdown hook writes the exit log line when the JVM shuts down normally.
        Thread onExit = new Thread(() -> logger.info("Application Exited"));
        onExit.setName("exitlogger");
        Runtime.getRuntime().addShutdownHook(onExit);

        // shouldWaitIfBusy is passed straight through and is not used anywhere else in startup.
        OneInstanceChecker oneInstanceChecker = new OneInstanceChecker(projectProperties.getDataDir(),
            shouldWaitIfBusy);
        return new BootStrapResponse(crashHandler, systemInfo, licenceStatus, oneInstanceChecker);
    }
}
