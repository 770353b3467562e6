/*
 * Storage contract: checking and recording acceptance of the current EULA.
 */
package uk.co.mivotor.utils.eula;

public interface EulaCheckerDataAccess {
    boolean acceptedCurrentVersion();
    void userAcceptedCurrentVersion();
}
