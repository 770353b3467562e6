/*
 * An AbstractLink of type AMPHTML whose serial form adds only a version long after the base
 * fields.
 */
package uk.co.mivotor.seospider.data;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class AmpHtmlLink extends AbstractLink {
    public AmpHtmlLink( String source, String destination ) {
        super(LinkType.AMPHTML, source, destination);
    }

    public void writeTo( ObjectOutputStream stream ) {
        try {
            super.writeTo(stream);
            stream.writeLong(1L);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    protected void deserialise( ObjectInputStream stream ) {
        try {
            super.deserialise(stream);
            stream.readLong();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static AmpHtmlLink read( ObjectInputStream stream ) {
        // Starts from an empty link so that deserialise can fill in scope, source and destination.
        // The type comes from the constructor.
        AmpHtmlLink ampHtmlLink = new AmpHtmlLink("", "");
        ampHtmlLink.deserialise(stream);
        return ampHtmlLink;
    }

    private static <T extends Throwable> RuntimeException rethrow( Throwable cause ) throws T {
        throw (T) cause;
    }
}
