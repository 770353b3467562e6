package uk.co.mivotor.utils.eula;

/**
 * Shows the agreement and reports whether the user accepted it.
 */
public interface EulaCheckerUI {
    /**
     * Returns true when the agreement was accepted. The caller supplies the title and the button
     * labels.
     */
    boolean askThemToAccept(String title, String eulaText, String accept, String decline);
}
