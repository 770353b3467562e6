/*
 * An AbstractLink of type SWF whose serial form adds a version long after the base fields, and
 * which can be equal only to other SwfLink objects.
 */
package uk.co.mivotor.seospider.data;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SwfLink extends AbstractLink {
    public SwfLink( String source, String destination ) {
        super(LinkType.SWF, source, destination);
    }

    @Override
    public void writeTo( ObjectOutputStream stream ) {
        try {
            super.writeTo(stream);
            // The version long goes after the base fields; deserialise reads it back with
            // readLong.
            stream.writeLong(1L);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    protected void deserialise( ObjectInputStream stream ) {
        try {
            super.deserialise(stream);
            stream.readLong();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public int hashCode() {
        // Throws like the base class, so SwfLink objects cannot be hash keys either.
        throw new UnsupportedOperationException();
    }

    public boolean equals( Object o ) {
        boolean result = false;
        if( this == o ) {
            result = true;
        } else if( o instanceof SwfLink ) {
            // Only SwfLink instances can be equal; the base comparison then checks type, scope,
            // source and destination.
            result = super.equals(o);
        }
        return result;
    }

    public String toString() {
        return "SwfLink [" + super.toString() + "]";
    }

    static SwfLink read( ObjectInputStream stream ) {
        // Starts empty so that deserialise can fill scope, source and destination. The type comes
        // from the constructor, since readLink has already consumed the version and the type.
        SwfLink swfLink = new SwfLink("", "");
        swfLink.deserialise(stream);
        return swfLink;
    }

    private static <T extends Throwable> RuntimeException rethrow( Throwable cause ) throws T {
        throw (T) cause;
    }
}
