/*
 * Declines every EULA prompt by returning false, without showing the title, report or buttons it
 * receives.
 */
package uk.co.mivotor.seospider.cli;

import uk.co.mivotor.utils.eula.EulaCheckerUI;

public class EulaAcceptanceUi implements EulaCheckerUI {
    @Override
    public boolean askThemToAccept(String title, String sReport, String buttonName1, String buttonName2) {
        return false;
    }
}
