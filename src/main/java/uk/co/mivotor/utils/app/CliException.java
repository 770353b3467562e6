package uk.co.mivotor.utils.app;

/**
 * A command line that cannot be run as given; the message is shown to the user.
 */
public class CliException extends Exception {

    /**
     * Fixed, since the class adds no fields of its own to serialise.
     */
    private static final long serialVersionUID = 1L;

    public CliException(String message) {
        super(message);
    }
}
