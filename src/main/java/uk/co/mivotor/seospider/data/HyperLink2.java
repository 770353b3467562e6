package uk.co.mivotor.seospider.data;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Objects;
import lombok.SneakyThrows;
import uk.co.mivotor.seospider.db.TruncationUtils;
import uk.co.mivotor.seospider.storage.Normalizer;

/**
 * <code>HyperLink2</code>, representing an HTML href link
 * 
 */
public class HyperLink2 extends AbstractLink
{
    private String linkText;
    private String altText;
    private boolean follow;

    /**
     * Constructs a <code>HyperLink2</code>.
     * 
     * @param source {@link String}, the source of the link
     * @param target {@link String}, the target of the link
     * @param linkText {@link String}, the anchor text of the link
     */
    public HyperLink2(String source, String target, String linkText)
    {
        // Defaults to empty alt text and a followed link.
        this(source, target, linkText, "", true);
    }

    /**
     * Constructs a <code>HyperLink2</code>.
     * 
     * @param source {@link String}, the source of the link
     * @param target {@link String}, the target of the link
     * @param linkText {@link String}, the anchor text of the link
     * @param altText {@link String}, the alt text of the link
     * @param follow boolean, is it a follow link
     */
    public HyperLink2(String source, String target, String linkText, String altText, boolean follow)
    {
        super(LinkType.AHREF, source, target);

        // Both texts are capped at 4000 characters; the label identifies the field when truncation
        // is reported.
        this.linkText = TruncationUtils.truncate(linkText, 4000, "AbstractGenericLink mLinkText");
        this.altText = TruncationUtils.truncate(altText, 4000, "AbstractGenericLink mAltText");

        this.follow = follow;
    }

    /*
     * (non-Javadoc)
     * 
     * @see AbstractLink#getAnchorText()
     */
    @Override
    public String getAnchorText()
    {
        return this.linkText;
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

    /**
     * Sets the alt text.
     * 
     * @param altText {@link String}, the new alt text
     */
    public void setAltText(String altText)
    {
        // The setter applies the same 4000-character cap as the constructor, so the limit holds
        // after changes.
        this.altText = TruncationUtils.truncate(altText, 4000, "AbstractGenericLink mAltText");
    }

    /*
     * (non-Javadoc)
     * 
     * @see AbstractLink#isFollow()
     */
    @Override
    public boolean isFollow()
    {
        return this.follow;
    }

    /**
     * Sets whether the link is to be followed.
     * 
     * @param follow boolean, is this a followable link
     */
    public void setFollow(boolean follow)
    {
        this.follow = follow;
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

        // Field order is long, link text, alt text, follow; deserialise must read them in exactly
        // this order.
        outputStream.writeLong(1L);

        // writeUTF throws on null, so both texts must be non-null before writing.
        outputStream.writeUTF(this.linkText);
        outputStream.writeUTF(this.altText);
        outputStream.writeBoolean(this.follow);
    }


    /**
     * Normalizes the link and alt texts.
     */
    @Override
    public void setContext(Normalizer normalizer)
    {
        super.setContext(normalizer);
        // Normalising replaces the stored texts, so later equality compares the normalised values.
        this.linkText = normalizer.normalizeKey(this.linkText);
        this.altText = normalizer.normalizeKey(this.altText);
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
        else if(o instanceof HyperLink2)
        {
            HyperLink2 link = (HyperLink2)o;

            // Adds the subclass fields to the base comparison; texts may be null, and follow must
            // also match.
            result = super.equals(o) && Objects.equals(this.linkText, link.linkText) && Objects.equals(this.altText, link.altText) && this.follow == link.follow;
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
        return "HyperLink [" + super.toString() + ", mLinkText=" + this.linkText + ", mAltText=" + this.altText + ", mFollow=" + this.follow + "]";
    }

    @Override
    @SneakyThrows
    protected void deserialise(ObjectInputStream inputStream)
    {
        super.deserialise(inputStream);
        // The long comes right after the base fields, before the texts, as in writeTo.
        inputStream.readLong(); // @UID

        // Values read here are not truncated again; they rely on having been capped before
        // writing.
        this.linkText = inputStream.readUTF();
        this.altText = inputStream.readUTF();
        this.follow = inputStream.readBoolean();
    }

    /**
     * Reads a link of this type from the stream.
     */
    static HyperLink2 fromStream(ObjectInputStream inputStream)
    {
        // Placeholder texts are overwritten by deserialise.
        final HyperLink2 r = new HyperLink2("", "", "");

        r.deserialise(inputStream);

        return r;
    }
}
