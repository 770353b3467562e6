package uk.co.mivotor.seospider.data;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Objects;
import lombok.SneakyThrows;
import uk.co.mivotor.seospider.db.TruncationUtils;
import uk.co.mivotor.seospider.storage.Normalizer;

/**
 * <code>ImageLink</code>, representing an Img link
 * 
 */
public class ImageLink extends AbstractLink
{
    private String altText;

    /**
     * Constructs a <code>ImageLink</code>.
     * 
     * @param source {@link String}, the source of the link
     * @param target {@link String}, the target of the href
     * @param imgAlt {@link String}, the alt attribute of the img
     */
    public ImageLink(String source, String target, String imgAlt)
    {
        super(LinkType.IMAGE, source, target);

        // Alt text is capped at 4000 characters.
        this.altText = TruncationUtils.truncate(imgAlt, 4000, "ImageLink mAltText");
    }

    /*
     * (non-Javadoc)
     * 
     * @see AbstractLink#getAltText()
     */
    @Override
    public String getAltText()
    {
        return this.altText;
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
        else if(o instanceof ImageLink)
        {
            ImageLink link = (ImageLink)o;

            // Alt text is compared null-safely on top of the base fields.
            result = super.equals(o) && Objects.equals(this.altText, link.altText);
        }

        return result;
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

        // Unlike the other links, the alt text is written before the trailing long; deserialise
        // mirrors this order.
        outputStream.writeUTF(this.altText);
        outputStream.writeLong(1L);
    }

    /**
     * Normalizes the alt text.
     */
    @Override
    public void setContext(Normalizer normalizer)
    {
        super.setContext(normalizer);
        // Replaces the stored alt text with its normalised form, which later equality then uses.
        this.altText = normalizer.normalizeKey(this.altText);
    }
    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return ImageLink.class.getSimpleName() + " [" + super.toString() + ", altText=" + this.altText + "]";
    }

    @Override
    @SneakyThrows
    protected void deserialise(ObjectInputStream inputStream)
    {
        super.deserialise(inputStream);

        // Must be read before the long, matching the order in writeTo.
        this.altText = inputStream.readUTF();

        inputStream.readLong(); // @UID
    }

    /**
     * Reads a link of this type from the stream.
     */
    static ImageLink fromStream(ObjectInputStream inputStream)
    {
        // The placeholder alt text is replaced by the stream value.
        final ImageLink r = new ImageLink("", "", "");

        r.deserialise(inputStream);

        return r;
    }
}
