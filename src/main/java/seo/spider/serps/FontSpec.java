package seo.spider.serps;

/**
 * The font of one snippet element and the pixel width at which the search results cut it off.
 */
public class FontSpec
{
    /**
     * Text measured wider than this is cut off.
     */
    private final int maxWidth;
    private final String fontName;
    private final int fontSize;

    public FontSpec(int maxWidth, String fontName, int fontSize)
    {
        this.maxWidth = maxWidth;
        this.fontName = fontName;
        this.fontSize = fontSize;
    }

    /**
     * The width in pixels beyond which the text is truncated.
     */
    public int getMaxWidth()
    {
        return maxWidth;
    }

    public String getFontName()
    {
        return fontName;
    }

    public int getFontSize()
    {
        return fontSize;
    }

    /**
     * Width in pixels of the text in this font, highlight tags aside; null or empty text is 0.
     */
    public int getPixelWidth(String text)
    {
        // Compare the result with getMaxWidth to decide whether the text is truncated.
        return SERPHelpers.measureHighlightedWidth(text, fontName, fontSize);
    }
}
