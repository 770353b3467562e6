package uk.co.mivotor.seospider.data;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import lombok.SneakyThrows;

/**
 * <code>HtmlCanonicalLink</code>, representing an HTML meta tag canonical link
 * 
 */
public class HtmlCanonicalLink extends AbstractLink
{
    /**
     * Constructs a <code>HtmlCanonicalLink</code>.
     * 
     * @param source {@link String}, the source of the link.
     * @param target {@link String}, the target of the link.
     */
    public HtmlCanonicalLink(String source, String target)
    {
        // The link type is fixed to the HTML canonical kind, separating it from the HTTP header
        // canonical link.
        super(LinkType.CANONICAL_HTML, source, target);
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

        // A trailing long follows the base fields; deserialise reads one long back at this same
        // point to keep the stream aligned.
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
        else if(o instanceof HtmlCanonicalLink)
        {
            // Equality depends only on the base fields because no extra fields are declared here.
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
        return HtmlCanonicalLink.class.getSimpleName() + " [" + super.toString() + "]";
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
    static HtmlCanonicalLink fromStream(ObjectInputStream inputStream)
    {
        // The empty strings are replaced by the values read from the stream.
        final HtmlCanonicalLink r = new HtmlCanonicalLink("", "");

        r.deserialise(inputStream);

        return r;
    }
}
