package seo.spider.serps;

/**
 * One element of a snippet: its text before and after truncation, and the pixel width of the full
 * text.
 */
public class SerpSource
{
    private final String name;
    private final String fullText;
    private final String trimmedText;
    private final int cutoff;

    /**
     * @param name        the element, e.g. "Title"
     * @param fullText    the text as it stands
     * @param trimmedText the text as the results show it, ellipsis included
     * @param cutoff      the pixel width of the full text
     */
    public SerpSource(String name, String fullText, String trimmedText, int cutoff)
    {
        this.name = name;
        this.fullText = fullText;
        this.trimmedText = trimmedText;
        this.cutoff = cutoff;
    }

    /**
     * The text as it is displayed.
     */
    public String getText()
    {
        // getText and getTrimmedText return the same value; the untruncated text comes only from
        // getFullText.
        return trimmedText;
    }

    public String getFullText()
    {
        return fullText;
    }

    public String getTrimmedText()
    {
        return trimmedText;
    }

    public int getCutoff()
    {
        return cutoff;
    }
}
