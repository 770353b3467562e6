/*
 * Represents an hreflang link tagged LinkType.HREFLANG_HTML and carries it through the link stream
 * format. writeTo appends a constant long marker after the parent's fields. deserialise reads the
 * parent's fields and then consumes that marker, so the two methods must stay in step. fromStream
 * builds a blank instance from empty strings and then overwrites it from the stream.
 */
package uk.co.mivotor.seospider.data;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import lombok.SneakyThrows;

public class HtmlHreflangLink extends AbstractHrefLangLink
{
    public HtmlHreflangLink(String source, String target, String hrefLang)
    {
        super(LinkType.HREFLANG_HTML, source, target, hrefLang);
    }


    @Override
    @SneakyThrows
    public void writeTo(ObjectOutputStream outputStream)
    {
        super.writeTo(outputStream);

        // The marker goes after the parent's data because deserialise reads it back in exactly
        // that position.
        outputStream.writeLong(1L);
    }


    @Override
    @SneakyThrows
    protected void deserialise(ObjectInputStream inputStream)
    {
        super.deserialise(inputStream);
        inputStream.readLong(); // @UID
    }
    
    @Override
    public int hashCode()
    {
        // This always throws, so any hash-based collection that calls hashCode on these links
        // fails.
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
        else if(o instanceof HtmlHreflangLink)
        {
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
        return HtmlHreflangLink.class.getSimpleName() + " [" + super.toString() + "]";
    }

    /**
     * Reads a link of this type from the stream.
     */
    static HtmlHreflangLink fromStream(ObjectInputStream inputStream)
    {
        final HtmlHreflangLink r = new HtmlHreflangLink("", "", "");

        r.deserialise(inputStream);

        return r;
    }
}
