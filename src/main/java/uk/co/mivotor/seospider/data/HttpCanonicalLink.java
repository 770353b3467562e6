package uk.co.mivotor.seospider.data;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import lombok.SneakyThrows;

/**
 * <code>HttpCanonicalLink</code>, representing an HTTP header canonical link
 * 
 */
public class HttpCanonicalLink extends AbstractLink
{
    /**
     * Constructs a <code>HttpCanonicalLink</code>.
     * 
     * @param source {@link String}, the source of the link.
     * @param target {@link String}, the target of the link.
     */
    public HttpCanonicalLink(String source, String target)
    {
        // The link type is fixed to the HTTP header canonical kind, separating it from the HTML
        // canonical link.
        super(LinkType.CANONICAL_HTTP, source, target);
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

        // A trailing long follows the base fields; deserialise must read one long back at the same
        // point.
        outputStream.writeLong(1L);
    }


    @Override
    public int hashCode()
    {
        // Hashing always throws, so instances cannot be placed in hash sets or used as map keys.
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
        else if(o instanceof HttpCanonicalLink)
        {
            // Only the base fields are compared, as this class adds none.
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
        return HttpCanonicalLink.class.getSimpleName() + " [" + super.toString() + "]";
    }


    @Override
    @SneakyThrows
    protected void deserialise(ObjectInputStream inputStream)
    {
        super.deserialise(inputStream);
        // Reads and discards the long written after the base fields.
        inputStream.readLong(); // @UID
    }

    /**
     * Reads a link of this type from the stream.
     */
    static HttpCanonicalLink fromStream(ObjectInputStream inputStream)
    {
        // The empty strings are replaced by the values read from the stream.
        final HttpCanonicalLink r = new HttpCanonicalLink("", "");

        r.deserialise(inputStream);

        return r;
    }
}
