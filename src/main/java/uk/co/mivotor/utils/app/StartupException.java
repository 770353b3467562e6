package uk.co.mivotor.utils.app;

/**
 * A failure that stops the application from starting; the message is shown to the user.
 */
public class StartupException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * The message goes to the user as it stands, so it should read as advice to them.
     */
    public StartupException(String message) {
        super(message);
    }
}
