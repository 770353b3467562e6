/*
 * Base for each link kind here: keeps the type, the scope and the source and destination URL
 * strings, and defines the serial layout that subclasses extend. writeTo emits a version long, the
 * LinkType object, the scope object and the two strings. readLink reads the version and the
 * LinkType, then passes the stream to that type's readValue, and deserialise reads the scope and
 * the strings that remain. Ordering uses type then destination, while equality compares all four
 * fields.
 */
package uk.co.mivotor.seospider.data;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Objects;

import uk.co.mivotor.seospider.db.TruncationUtils;
import uk.co.mivotor.seospider.storage.Normalizer;
import uk.co.mivotor.utils.urlutil.DisplayURL;

public abstract class AbstractLink implements Link {
    private LinkType linkType;
    /**
     * Stays UNKNOWN until setScope runs. It is written and read back by the serial methods and
     * takes part in equals.
     */
    private LinkScope scope = LinkScope.UNKNOWN;
    private String encodedSource;
    private String encodedDestination;

    protected AbstractLink( LinkType linkType, String source, String destination ) {
        this.linkType = linkType;
        // The source gets a limit of 2000, against 4000 for the destination.
        this.encodedSource = TruncationUtils.truncate(source, 2000, "AbstractGenericLink mEncodedSource");
        this.encodedDestination = TruncationUtils.truncate(destination, 4000,
                "AbstractGenericLink mEncodedDestination");
    }

    public LinkType getType() {
        return this.linkType;
    }

    public LinkScope getScope() {
        return this.scope;
    }

    public void setScope( LinkScope scope ) {
        this.scope = scope;
    }

    public String getSource() {
        return this.encodedSource;
    }

    public String getDestination() {
        return this.encodedDestination;
    }

    public String getDisplaySource() {
        // Display forms are rebuilt from the stored encoded strings on each call and are not
        // cached.
        return DisplayURL.makeDisplayUrl(this.encodedSource);
    }

    public String getDisplayDestination() {
        return DisplayURL.makeDisplayUrl(this.encodedDestination);
    }

    public String getAnchorText() {
        // These defaults serve link kinds that carry no anchor text, alt text, nofollow or
        // hreflang; subclasses override the ones they hold, as AbstractHrefLangLink does for
        // getHreflang.
        return "";
    }

    public String getAltText() {
        return "";
    }

    public boolean isFollow() {
        return true;
    }

    public String getHreflang() {
        return "";
    }

    public boolean isSelfReferencing() {
        return this.getDestination().equals(this.getSource());
    }

    public void writeTo( ObjectOutputStream out ) {
        try {
            // The version long comes first; readLink reads it and discards it.
            out.writeLong(1L);
            // The LinkType is written as an object because readLink reads it back to decide how to
            // read the rest.
            out.writeObject(this.linkType);
            out.writeObject(this.scope);
            out.writeUTF(this.encodedSource);
            out.writeUTF(this.encodedDestination);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public void setContext( Normalizer normalizer ) {
        // Replaces both URLs with their normalised keys. Subclasses call this first and then
        // normalise their own fields.
        this.encodedSource = normalizer.normalizeKey(this.encodedSource);
        this.encodedDestination = normalizer.normalizeKey(this.encodedDestination);
    }

    public int hashCode() {
        // Throws on every call, so links cannot serve as hash keys even though equals works.
        throw new UnsupportedOperationException();
    }

    public boolean equals( Object obj ) {
        boolean result = false;
        if( this == obj ) {
            result = true;
        } else if( obj instanceof AbstractLink ) {
            final AbstractLink other = (AbstractLink)obj;
            // All four fields must match, so two links that differ only in scope are unequal.
            result = Objects.equals(this.linkType, other.linkType) && Objects.equals(this.scope, other.scope)
                    && Objects.equals(this.encodedSource, other.encodedSource) && Objects.equals(
                    this.encodedDestination, other.encodedDestination);
        }
        return result;
    }

    public int compareLinks( Link other ) {
        // Type order first, then destination string order. Source and scope are ignored, so two
        // links of the same type and destination from different pages compare as 0 while still
        // being unequal.
        int compareTo = this.getType().compareTo(other.getType());
        if( compareTo == 0 ) {
            compareTo = this.getDestination().compareTo(other.getDestination());
        }
        return compareTo;
    }

    public String toString() {
        return "mType=" + this.linkType + ", mScope=" + this.scope + ", mEncodedSource=" + this.encodedSource
                + ", mEncodedDestination=" + this.encodedDestination + ", mDisplaySource=" + this.getDisplaySource()
                + ", mDisplayDestination=" + this.getDisplayDestination();
    }

    public static final AbstractLink readLink( ObjectInputStream in ) {
        try {
            in.readLong();
            // The type read here chooses how the remaining fields are read. Failures pass through
            // unwrapped through rethrow.
            return ((LinkType)in.readObject()).readValue(in);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    protected void deserialise( ObjectInputStream in ) {
        try {
            // Starts at the scope because readLink has already consumed the version long and the
            // type. The object's type comes from the subclass constructor, not from the stream.
            this.scope = (LinkScope)in.readObject();
            this.encodedSource = in.readUTF();
            this.encodedDestination = in.readUTF();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public int compareTo(Link o) {
        return compareLinks(o);
    }

    private static <T extends Throwable> RuntimeException rethrow( Throwable cause ) throws T {
        throw (T) cause;
    }
}
