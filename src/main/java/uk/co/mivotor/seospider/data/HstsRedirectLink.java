package uk.co.mivotor.seospider.data;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import lombok.SneakyThrows;

/**
 * <code>HstsRedirectLink</code>, representing an HSTS redirect
 * 
 */
public class HstsRedirectLink extends AbstractLink
{
    /**
     * Constructs a <code>HstsRedirectLink</code>.
     * 
     * @param source {@link String}, the source of the link
     * @param target {@link String}, the target of the redirect
     */
    public HstsRedirectLink(String source, String target)
    {
        // The link type is fixed here, so two links with the same source and target but different
        // classes stay distinguishable.
        super(LinkType.REDIRECT_HSTS, source, target);
    }

    /*
     * (non-Javadoc)
     * 
     * @see AbstractLink#writeTo(java.io.ObjectOutputStream)
     */
    @Override
    @SneakyThrows
    public void writeTo(ObjectOutputStream outputStream)
    {
        super.writeTo(outputStream);

        // Writes a trailing long after the base fields; deserialise must read exactly one long in
        // the same position or later fields shift.
        outputStream.writeLong(1L);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        // Instances must not be used as keys in hash-based collections, since hashing always
        // throws.
        throw new UnsupportedOperationException();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object o)
    {
        boolean result = false;

        if (this == o)
        {
            result = true;
        }
        else if(o instanceof HstsRedirectLink)
        {
            // Only the base fields are compared, as this class adds no fields of its own.
            result = super.equals(o);
        }

        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return HstsRedirectLink.class.getSimpleName() + " [" + super.toString() + "]";
    }

    @Override
    @SneakyThrows
    protected void deserialise(ObjectInputStream inputStream)
    {
        super.deserialise(inputStream);
        // Consumes the long written by writeTo; the value read is discarded.
        inputStream.readLong(); // @UID
    }

    /**
     * Reads a link of this type from the stream.
     */
    static HstsRedirectLink fromStream(ObjectInputStream inputStream)
    {
        // Placeholder empty strings are overwritten by deserialise before the instance is
        // returned.
        final HstsRedirectLink r = new HstsRedirectLink("", "");

        r.deserialise(inputStream);

        return r;
    }
}
