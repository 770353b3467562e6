package uk.co.mivotor.seospider.data;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import lombok.SneakyThrows;

/**
 * <code>HttpRedirectLink</code>, representing an HTTP redirect header link
 * 
 */
public class HttpRedirectLink extends AbstractLink
{
    /**
     * Constructs a <code>HttpRedirectLink</code>.
     * 
     * @param source {@link String}, the source of the link
     * @param target {@link String}, the target of the link
     */
    public HttpRedirectLink(String source, String target)
    {
        // The link type is fixed to the HTTP redirect kind.
        super(LinkType.REDIRECT_HTTP, source, target);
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

        // The trailing long must be matched by one readLong in deserialise after the base fields.
        outputStream.writeLong(1L);
    }


    @Override
    public int hashCode()
    {
        // Hashing always throws, so instances cannot be used as keys in hash-based collections.
        throw new UnsupportedOperationException();
    }


    @Override
    public boolean equals(Object o)
    {
        boolean result = false;

        if (this == o)
        {
            result = true;
        }
        else if(o instanceof HttpRedirectLink)
        {
            // Only the base fields are compared, as this class declares none.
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
        return HttpRedirectLink.class.getSimpleName() + " [" + super.toString() + "]";
    }


    @Override
    @SneakyThrows
    protected void deserialise(ObjectInputStream inputStream)
    {
        super.deserialise(inputStream);
        // Reads and discards the long written by writeTo.
        inputStream.readLong(); // @UID
    }

    /**
     * Reads a link of this type from the stream.
     */
    static HttpRedirectLink fromStream(ObjectInputStream inputStream)
    {
        // Placeholder values are replaced by the stream contents.
        final HttpRedirectLink r = new HttpRedirectLink("", "");

        r.deserialise(inputStream);

        return r;
    }
}
