/*
 * Represents an hreflang link tagged LinkType.HREFLANG_HTTP and reads or writes it in the shared
 * link stream format. Equality requires the same class and then defers to the parent's checks.
 * fromStream starts from empty source, target and hreflang values and lets deserialise replace
 * them. The write and read sides must agree on field order for the stream to parse.
 */
package uk.co.mivotor.seospider.data;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import lombok.SneakyThrows;

public class HttpHreflangLink extends AbstractHrefLangLink
{
    public HttpHreflangLink(String source, String target, String hrefLang)
    {
        super(LinkType.HREFLANG_HTTP, source, target, hrefLang);
    }


    @Override
    public int hashCode()
    {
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
        else if(o instanceof HttpHreflangLink)
        {
            result = super.equals(o);
        }

        return result;
    }


    @Override
    @SneakyThrows
    public void writeTo(ObjectOutputStream outputStream)
    {
        super.writeTo(outputStream);

        outputStream.writeLong(1L);
    }


    @Override
    @SneakyThrows
    protected void deserialise(ObjectInputStream inputStream)
    {
        super.deserialise(inputStream);
        // The long written by writeTo is read and discarded here; skipping it would shift every
        // later read in the stream.
        inputStream.readLong(); // @UID
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return HttpHreflangLink.class.getSimpleName() + " [" + super.toString() + "]";
    }

    /**
     * Reads a link of this type from the stream.
     */
    static HttpHreflangLink fromStream(ObjectInputStream inputStream)
    {
        final HttpHreflangLink r = new HttpHreflangLink("", "", "");

        r.deserialise(inputStream);

        return r;
    }
}
