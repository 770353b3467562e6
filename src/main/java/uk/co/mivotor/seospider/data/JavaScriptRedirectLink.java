package uk.co.mivotor.seospider.data;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import lombok.SneakyThrows;

/**
 * <code>JavaScriptRedirectLink</code>, representing a JavaScript redirect
 * 
 */
public class JavaScriptRedirectLink extends AbstractLink
{
    /**
     * Constructs a <code>JavaScriptRedirectLink</code>.
     * 
     * @param source {@link String}, the source of the link
     * @param target {@link String}, the target of the redirect
     */
    public JavaScriptRedirectLink(String source, String target)
    {
        // The link type is fixed to the JavaScript redirect kind.
        super(LinkType.REDIRECT_JAVASCRIPT, source, target);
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

        // The trailing long must be matched by one readLong in deserialise, right after the base
        // fields.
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
        // Always throws, so instances cannot be placed in hash sets or used as map keys.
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
        else if(o instanceof JavaScriptRedirectLink)
        {
            // Equality rests on the base fields alone, since no fields are declared here.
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
        return JavaScriptRedirectLink.class.getSimpleName() + " [" + super.toString() + "]";
    }

    @Override
    @SneakyThrows
    protected void deserialise(ObjectInputStream inputStream)
    {
        super.deserialise(inputStream);
        // Reads and discards the long written by writeTo, keeping the stream aligned.
        inputStream.readLong(); // @UID
    }

    /**
     * Reads a link of this type from the stream.
     */
    static JavaScriptRedirectLink fromStream(ObjectInputStream inputStream)
    {
        // Empty placeholders are overwritten by deserialise.
        final JavaScriptRedirectLink r = new JavaScriptRedirectLink("", "");

        r.deserialise(inputStream);

        return r;
    }

}
