/*
 * Immutable bundle of the four objects that BootStrapper.bootStrap builds during startup, handed
 * back so the caller can keep using them. The constructor stores the references exactly as given,
 * and each getter returns the stored reference.
 */
package uk.co.mivotor.utils.boostrap;

import uk.co.mivotor.utils.licencing.LicenceStatus;
import uk.co.mivotor.utils.utils.CrashHandler;
import uk.co.mivotor.utils.utils.OneInstanceChecker;
import uk.co.mivotor.utils.utils.SystemInfo;

public class BootStrapResponse {

    private final CrashHandler crashHandler;
    private final SystemInfo systemInfo;
    private final LicenceStatus licenceStatus;
    private final OneInstanceChecker oneInstanceChecker;

    /**
     * Arguments are stored without null checks, so a getter returns null if null was passed here.
     */
    public BootStrapResponse(CrashHandler crashHandler, SystemInfo systemInfo, LicenceStatus licenceStatus,
                      OneInstanceChecker oneInstanceChecker) {
        this.crashHandler = crashHandler;
        this.systemInfo = systemInfo;
        this.licenceStatus = licenceStatus;
        this.oneInstanceChecker = oneInstanceChecker;
    }

    public CrashHandler getCrashHandler() {
        return this.crashHandler;
    }

    public SystemInfo getSystemInfo() {
        return this.systemInfo;
    }

    public LicenceStatus getLicenceStatus() {
        return this.licenceStatus;
    }

    public OneInstanceChecker getOneInstanceChecker() {
        return this.oneInstanceChecker;
    }
}
